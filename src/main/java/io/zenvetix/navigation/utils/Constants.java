/*
 * Shared constants: online and offline status codes, string ids for the route, start/end, stops,
 * stop-description and stop-marker map layers with their sources and marker image, a camera
 * animation duration and a settings key.
 */
package io.zenvetix.navigation.utils;

public class Constants {
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 0;
    public static final String ROUTE_LAYER_SOURCE = "routLayerSource";
    public static final String ROUTE_LAYER = "routLayer";
    public static final String LOCATION_PLUGIN_LAYER_ID = "location-layer";
    public static final String START_END_LAYER_SOURCE = "startEndSource";
    public static final String START_END_LAYER = "startEnd";
    public static final String STOPS_LAYER = "STOPS_LAYER";
    public static final String STOPS_LAYER_SOURCE = "STOPS_LAYER_SOURCE";
    public static final String STOPS_DESC_LAYER = "STOPS_DESC_LAYER";
    public static final String STOPS_DESC_LAYER_SOURCE = "STOPS_DESC_LAYER_SOURCE";
    public static final String STOP_MARKER_SRC = "STOP_MARKER_SRC";
    public static final String STOP_MARKER_LAYER = "STOP_MARKER_LAYER";
    public static final String STOP_MARKER_IMAGE = "STOP_MARKER_IMAGE";
    public static final int CAMERA_ANIMATION_DURATION = 1000;
    public static final String NAVIGATION_SETTINGS = "NAVIGATION_SETTINGS";


}
