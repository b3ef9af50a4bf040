/*
 * Mutable latitude, longitude and bearing snapshot that LocationPlugin animates; the copy
 * constructor lets LocationAnimator return a new object per frame.
 */
package io.zenvetix.navigation.core;

public class LocationPluginValues {
    public double lat;
    public double lng;
    public float bearing;

    public LocationPluginValues() {
    }

    public LocationPluginValues(LocationPluginValues locationPluginValues) {
        this.lat = locationPluginValues.lat;
        this.lng = locationPluginValues.lng;
        this.bearing = locationPluginValues.bearing;
    }
}
