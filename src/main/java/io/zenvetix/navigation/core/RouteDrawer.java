/*
 * Draws a navigation route on the map style as a zoom-scaled line built from the start point of
 * each SubStep plus the end of the last one, optionally with an end-point icon and a camera move
 * that fits the route. A Builder supplies the map, context, path and color, and the other styling
 * values keep their defaults. drawRoute needs a non-null map and a loaded style. It adds the
 * source "routLayerSource" and the layer "routLayer", which clearRoute removes, so repeated draws
 * pass removePrevious. The end marker lives in a separate "startEndSource" that later draws update
 * in place.
 */
package io.zenvetix.navigation.core;

import static org.zenvetix.android.style.expressions.Expression.interpolate;
import static org.zenvetix.android.style.expressions.Expression.linear;
import static org.zenvetix.android.style.expressions.Expression.stop;
import static org.zenvetix.android.style.expressions.Expression.zoom;
import static org.zenvetix.android.style.layers.PropertyFactory.backgroundOpacity;
import static org.zenvetix.android.style.layers.PropertyFactory.fillAntialias;
import static org.zenvetix.android.style.layers.PropertyFactory.iconAllowOverlap;
import static org.zenvetix.android.style.layers.PropertyFactory.iconAnchor;
import static org.zenvetix.android.style.layers.PropertyFactory.iconImage;
import static org.zenvetix.android.style.layers.PropertyFactory.iconPitchAlignment;
import static org.zenvetix.android.style.layers.PropertyFactory.iconSize;
import static org.zenvetix.android.style.layers.PropertyFactory.lineBlur;
import static org.zenvetix.android.style.layers.PropertyFactory.lineCap;
import static org.zenvetix.android.style.layers.PropertyFactory.lineColor;
import static org.zenvetix.android.style.layers.PropertyFactory.lineJoin;
import static org.zenvetix.android.style.layers.PropertyFactory.lineMiterLimit;
import static org.zenvetix.android.style.layers.PropertyFactory.lineOpacity;
import static org.zenvetix.android.style.layers.PropertyFactory.symbolAvoidEdges;
import static org.zenvetix.android.style.layers.PropertyFactory.textAllowOverlap;
import static org.zenvetix.android.style.layers.PropertyFactory.visibility;

import android.content.Context;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.data.SubStep;
import io.zenvetix.navigation.utils.Constants;
import io.zenvetix.navigation.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.zenvetix.android.camera.CameraUpdate;
import org.zenvetix.android.camera.CameraUpdateFactory;
import org.zenvetix.android.geometry.LatLngBounds;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.maps.ZenveTixMap.CancelableCallback;
import org.zenvetix.android.maps.Style;
import org.zenvetix.android.style.expressions.Expression;
import org.zenvetix.android.style.layers.LineLayer;
import org.zenvetix.android.style.layers.PropertyFactory;
import org.zenvetix.android.style.layers.SymbolLayer;
import org.zenvetix.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

/**
 * Lombok generates getters for the non-static fields, plus equals, hashCode and toString built
 * from them; routeBounds is read back through its getter after a zoom to the route.
 */
@Getter
@EqualsAndHashCode
@ToString
public class RouteDrawer {
    List<SubStep> path;
    Context context;
    ZenveTixMap zenveTixMap;
    String color;

    int minZoom = 12;
    float backgroundOpacity = 0.5f;
    float lineMeterLimit = 5f;
    float lineBlur = 0.5f;
    String lineCap = "round";
    String lineJoin = "round";
    /**
     * Holds the bounds computed by the last overView call. It stays null until a draw with
     * zoomToRoute, and it is null again whenever no bounds could be computed.
     */
    private LatLngBounds routeBounds = null;
    int widthThreshold = 2;
    float endIconSize;

    /**
     * Only path, map and color have Builder setters; minZoom, opacity, blur, cap, join, width
     * threshold and icon size always take the defaults shown, and build copies every value field
     * by field.
     */
    static public class Builder {
        List<SubStep> path;
        Context context;
        ZenveTixMap zenveTixMap;
        String color;
        int minZoom = 12;
        float backgroundOpacity = 0.5f;
        float lineMeterLimit = 5f;
        float lineBlur = 0.5f;
        String lineCap = "round";
        String lineJoin = "round";
        int widthThreshold = 2;
        float endIconSize = 1f;

        /**
         * The context is taken up front because drawRoute later loads the end-marker drawable
         * through it.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder path(List<SubStep> path) {
            this.path = path;
            return this;
        }

        public Builder withZenveTixMap(ZenveTixMap zenveTixMap) {
            this.zenveTixMap = zenveTixMap;
            return this;
        }

        public Builder lineColor(String color) {
            this.color = color;
            return this;
        }

        /**
         * routeBounds is not copied and starts null. A missing map is not rejected here, but
         * drawRoute and clearRoute call it directly.
         */
        public RouteDrawer build() {
            RouteDrawer drawer = new RouteDrawer();
            drawer.backgroundOpacity = this.backgroundOpacity;
            drawer.color = this.color;
            drawer.context = this.context;
            drawer.lineBlur = this.lineBlur;
            drawer.lineCap = this.lineCap;
            drawer.lineJoin = this.lineJoin;
            drawer.lineMeterLimit = this.lineMeterLimit;
            drawer.zenveTixMap = this.zenveTixMap;
            drawer.minZoom = this.minZoom;
            drawer.path = this.path;
            drawer.endIconSize = this.endIconSize;
            drawer.widthThreshold = this.widthThreshold;
            return drawer;
        }
    }

    static Map<String, Object> listenerMap = new HashMap<>();

    /**
     * Lombok's generated equals calls canEqual on the other object, so only RouteDrawer instances
     * can compare equal.
     */
    public boolean canEqual(Object other) {
        return other instanceof RouteDrawer;
    }

    /**
     * Stores the bounds from Utility.getRouteBounds and stops if they are null. Otherwise it
     * animates over 600 ms with zero bearing and tilt and padding of 50 and 550, and the callback
     * ignores both finish and cancel. Without a map the camera is left alone, but routeBounds is
     * still updated.
     */
    private void overView() {
        LatLngBounds latLngBounds = Utility.getRouteBounds(path);
        routeBounds = latLngBounds;
        if (latLngBounds == null) return;
        if (zenveTixMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 0, 0, 50,550,50,550);
            zenveTixMap.animateCamera(cameraUpdate, 600, new CancelableCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish() {

                }

            });
        }
    }

    /**
     * Example: three legs A→B, B→C and C→D give A, B and C from the starts and D from the last
     * end, so one LineString of four points. Nothing is drawn on a null or empty path, or when the
     * style is not loaded.
     */
    public void drawRoute(boolean zoomToRoute, boolean removePrevious, boolean drawEndMarker) {
        if (path == null || path.isEmpty()) {
            return;
        }

        ArrayList<Point> routeCoords = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            // Point.fromLngLat takes longitude first, the reverse of the order in which the
            // getters are read.
            double lat = path.get(i).start.getLatitude();
            double lon = path.get(i).start.getLongitude();
            routeCoords.add(Point.fromLngLat(lon, lat));
        }

        // Each leg contributes only its start, so the last end is appended here; without it the
        // final leg would not be drawn.
        double lastLat = path.get(path.size() - 1).end.getLatitude();
        double lastLon = path.get(path.size() - 1).end.getLongitude();
        routeCoords.add(Point.fromLngLat(lastLon, lastLat));


        List<Feature> finalFeatures = new ArrayList<Feature>() {{
            add(Feature.fromGeometry(LineString.fromLngLats(routeCoords)));
        }};

        // Removes the previous line layer and source, whose ids are reused below; without this
        // step the earlier route's ids are still in the style when they are added again.
        if (removePrevious) {
            clearRoute();
        }
        // zenveTixMap must be set, since this line and clearRoute use it without a null check.
        Style style = zenveTixMap.getStyle();
        if (style == null) return;

        style.addSource(new GeoJsonSource(Constants.ROUTE_LAYER_SOURCE, FeatureCollection.fromFeatures(finalFeatures)));


        LineLayer lineLayer = new LineLayer(Constants.ROUTE_LAYER, Constants.ROUTE_LAYER_SOURCE);

        // Width grows linearly between stops; at zoom 13.5 it is halfway between 8 and 10.5, so
        // 9.25. Opacity falls from 1 at zoom 9 to 0.8 at 13, giving 0.9 at 11. Both color stops
        // hold the builder's color, so the color does not change with zoom, and zooms outside a
        // stop range take the nearest end value.
        lineLayer.withProperties(
                lineColor(
                        interpolate(
                                linear(), zoom(),
                                stop(12, color),
                                stop(14, color)
                        )
                ),
                visibility("visible"),
                backgroundOpacity(backgroundOpacity),
                lineMiterLimit(lineMeterLimit),
                symbolAvoidEdges(true),
                fillAntialias(true),
                lineOpacity(
                        interpolate(
                                linear(), zoom(),
                                stop(9, 1),
                                stop(13, 0.8)
                        )

                ),
                lineBlur(lineBlur),
                lineCap(lineCap),
                lineJoin(lineJoin),
                PropertyFactory.lineWidth(

                        interpolate(
                                linear(),
                                zoom(),
                                stop(9, 2),
                                stop(10, 3),
                                stop(12, 5),
                                stop(13, 8),
                                stop(14, 10.5),
                                stop(15, 15),
                                stop(16, 18),
                                stop(18, 20)

                        )
                )
        );

// Add the LineLayer to the map
        style.addLayerAbove(lineLayer, "Bridges");


        // One source serves the end marker across draws: an existing "startEndSource" just
        // receives the new point, and otherwise the source and its symbol layer are created once.
        if (drawEndMarker) {
            GeoJsonSource endSource = (GeoJsonSource) style.getSource(Constants.START_END_LAYER_SOURCE);


            Feature endFeature;

            // Registers the icon only the first time, so later draws reuse the image already in
            // the style.
            if (style.getImage("end") == null) {
                style.addImage("end", context.getDrawable(R.drawable.zenvetix_navigation_ic_end));
            }


            double endLon = path.get(path.size() - 1).end.getLongitude();
            double endLat = path.get(path.size() - 1).end.getLatitude();
            endFeature = Feature.fromGeometry(Point.fromLngLat(endLon, endLat));


            FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[]{endFeature});

            if (endSource != null) {
                endSource.setGeoJson(featureCollection);
            } else {
                style.addSource(new GeoJsonSource(Constants.START_END_LAYER_SOURCE, featureCollection));
                SymbolLayer symbolLayer = new SymbolLayer(Constants.START_END_LAYER, Constants.START_END_LAYER_SOURCE);
                // Icon size scales from 0.3 at zoom 10 to 1.4 at zoom 16, for example 0.85 at zoom
                // 13. Overlap is allowed so that other symbols do not hide the marker.
                symbolLayer.withProperties(

                        iconAnchor("bottom"),
                        iconPitchAlignment("viewport"),
                        visibility("visible"),
                        textAllowOverlap(true),
                        iconAllowOverlap(true),
                        symbolAvoidEdges(true),
                        iconSize(

                                interpolate(
                                        linear(), zoom(),
                                        stop(10, 0.3f),
                                        stop(16, 1.4f)
                                )
                        ),

                        iconImage("end")

                );

                // Stacks the marker above "routLayer", which must already be in the style; it is
                // added earlier in this method.
                style.addLayerAbove(symbolLayer, Constants.ROUTE_LAYER);

            }
        }

        // The camera moves last, after the layers are in place.
        if (zoomToRoute) {
            overView();
        }
    }

    /**
     * Removes only the route line, layer first so the source is no longer referenced when it goes.
     * The end-marker source and layer stay. Each removal is guarded, so calling this with no route
     * drawn does nothing.
     */
    public void clearRoute() {
        Style style = zenveTixMap.getStyle();
        if (style == null) return;
        if (style.getLayer(Constants.ROUTE_LAYER) != null) {
            style.removeLayer(Constants.ROUTE_LAYER);
        }
        if (style.getSource(Constants.ROUTE_LAYER_SOURCE) != null) {
            style.removeSource(Constants.ROUTE_LAYER_SOURCE);
        }
    }

}
