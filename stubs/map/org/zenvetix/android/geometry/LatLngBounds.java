/*
 * Stand-in for the org.zenvetix.android map SDK: the box spanned by the points given to its
 * Builder; building from no point throws.
 */
package org.zenvetix.android.geometry;

/**
 * The Builder starts with inverted edges, so the first point sets all four and later points only
 * widen them; getCenter averages opposite edges.
 */
public class LatLngBounds {
    public final double north;
    public final double south;
    public final double east;
    public final double west;

    private LatLngBounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    public static final class Builder {
        private double north = -90;
        private double south = 90;
        private double east = -180;
        private double west = 180;
        private int count = 0;

        public Builder include(LatLng point) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
            count++;
            return this;
        }

        public LatLngBounds build() {
            if (count == 0) throw new IllegalStateException("No point to build bounds from");
            return new LatLngBounds(north, south, east, west);
        }
    }
}
