/*
 * Holds one Location that starts as a "gps" fix at the given coordinates and can later be
 * replaced, including by null.
 */
package io.zenvetix.navigation.core;

import android.location.Location;

public class LocationHandler {
    Location location;

    public LocationHandler(double lat, double lng) {
        location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
