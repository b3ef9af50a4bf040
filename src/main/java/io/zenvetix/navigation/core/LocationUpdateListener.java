/*
 * Callback receiving each new Location from a LocationFactory implementation.
 */
package io.zenvetix.navigation.core;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
