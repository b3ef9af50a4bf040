/*
 * Stand-in for the org.zenvetix.android map SDK: the map as plain state. It keeps the style, the
 * camera and the zoom limits, applies camera updates at once (an animation finishes immediately)
 * and tells camera-move listeners about gestures on its MapView.
 */
package org.zenvetix.android.maps;

import org.zenvetix.android.camera.CameraPosition;
import org.zenvetix.android.camera.CameraUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * setStyle swaps in a fresh empty Style and calls back at once; animateCamera resolves the update
 * against this map, applies it and calls onFinish before returning. A position with no target
 * keeps the current one. Listeners are notified over a copy, so one may remove itself.
 */
public class ZenveTixMap {
    private final MapView mapView;
    private final List<OnCameraMoveStartedListener> cameraMoveStartedListeners = new ArrayList<>();
    private Style style;
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private double minZoomPreference;
    private double maxZoomPreference;

    ZenveTixMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public void setStyle(String url, Style.OnStyleLoaded callback) {
        style = new Style(url);
        if (callback != null) callback.onStyleLoaded(style);
    }

    public Style getStyle() {
        return style;
    }

    public MapView getMapView() {
        return mapView;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        if (position.target == null) {
            position = new CameraPosition(cameraPosition.target, position.zoom, position.tilt,
                    position.bearing, position.padding);
        }
        cameraPosition = position;
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        setCameraPosition(update.getCameraPosition(this));
        if (callback != null) callback.onFinish();
    }

    public void setMinZoomPreference(double minZoom) {
        minZoomPreference = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        maxZoomPreference = maxZoom;
    }

    public double getMinZoomLevel() {
        return minZoomPreference;
    }

    public double getMaxZoomLevel() {
        return maxZoomPreference;
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.add(listener);
    }

    public void removeOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.remove(listener);
    }

    void notifyCameraMoveStarted(int reason) {
        for (OnCameraMoveStartedListener listener : new ArrayList<>(cameraMoveStartedListeners)) {
            listener.onCameraMoveStarted(reason);
        }
    }
}
