/*
 * Stand-in for the org.zenvetix.android map SDK: camera updates to a given position, or to the
 * position that fits bounds into the map view less its padding (Web Mercator, 512-pixel tiles).
 */
package org.zenvetix.android.camera;

import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.geometry.LatLngBounds;
import org.zenvetix.android.maps.ZenveTixMap;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return zenveTixMap -> position;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, double bearing, double tilt,
                                               int paddingLeft, int paddingTop, int paddingRight,
                                               int paddingBottom) {
        return map -> {
            double width = Math.max(1, map.getMapView().getWidth() - paddingLeft - paddingRight);
            double height = Math.max(1, map.getMapView().getHeight() - paddingTop - paddingBottom);
            double spanX = Math.max(1e-9, (bounds.east - bounds.west) / 360);
            double spanY = Math.max(1e-9, mercatorY(bounds.south) - mercatorY(bounds.north));
            double zoom = Math.log(Math.min(width / spanX, height / spanY) / 512) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), zoom, tilt, bearing,
                    new double[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * A given position; the map keeps its current target where the position has none.
     */
    public static final class CameraPositionUpdate implements CameraUpdate {
        private final CameraPosition position;

        public CameraPositionUpdate(double bearing, LatLng target, double tilt, double zoom, double[] padding) {
            this.position = new CameraPosition(target, zoom, tilt, bearing, padding);
        }

        @Override
        public CameraPosition getCameraPosition(ZenveTixMap zenveTixMap) {
            return position;
        }
    }
}
