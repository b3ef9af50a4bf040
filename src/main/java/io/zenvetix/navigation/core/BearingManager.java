/*
 * Derives a smoothed travel bearing from a short window of recent fixes. addLocation feeds fixes
 * into a list capped at four and sets a change flag. When that flag is set, getLastBearing
 * simplifies the window with RamerDouglasPeucker, picks a base point about 3 m behind the newest
 * one, and computes and caches the bearing. getProcessedLocation returns the newest added fix,
 * whose coordinates getLastBearing overwrites with the simplified endpoint.
 */
package io.zenvetix.navigation.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class BearingManager {
    List<Location> lastAccurateLocations = new ArrayList<>();

    boolean isListChanged = false;
    /**
     * -1 doubles as the "no bearing yet" value returned to callers.
     */
    float lastCalculatedBearing = -1;

    Location lastKnownLocation = null;

    public void addLocation(Location location) {
        // Speed is in m/s, so times 3.6 gives km/h: 0.5 m/s (1.8 km/h) is dropped once three or
        // more points are held; with fewer, slow fixes are still added.
        if (location.getSpeed() * 3.6 < 3 && lastAccurateLocations.size() >= 3) {
            isListChanged = false;
            return;
        } else {
            isListChanged = true;
            lastAccurateLocations.add(location);
            lastKnownLocation = location;

            // Removes from the front so the window keeps the four newest fixes.
            while (lastAccurateLocations.size() > 4) {
                lastAccurateLocations.remove(0);
            }
        }
    }

    public float getLastBearing() {
        if (lastAccurateLocations.size() < 2) {
            return -1;
        }

        // The flag is not cleared here, so repeated calls recompute until a skipped fix sets it
        // false.
        if (isListChanged) {
            double threshold = 1E-5;
            List<Location> simplifiedLocations = RamerDouglasPeucker.douglasPeucker(lastAccurateLocations, threshold);
            if (simplifiedLocations.size() < 2) {
                return simplifiedLocations.get(simplifiedLocations.size() - 1).getBearing();
            }
            var lastLocation = simplifiedLocations.get(simplifiedLocations.size() - 2);
            var lastKnownLocation = simplifiedLocations.get(simplifiedLocations.size() - 1);
            // Walk back until a point lies far enough away to give a stable bearing
            for (int i = simplifiedLocations.size() - 2; i >= 0; i--) {
                // The first pass re-checks the second-to-last point and reassigns it, so each step
                // lags one index: with points 0..3 the base moves 2, 1, 0, and point 0 is taken
                // without its distance being tested.
                if (lastLocation.distanceTo(lastKnownLocation) < 3) {
                    lastLocation = simplifiedLocations.get(i);
                } else {
                    break;
                }
            }
            lastCalculatedBearing = lastLocation.bearingTo(lastKnownLocation);
            // this.lastKnownLocation is the same object last passed to addLocation and held in the
            // list, so this writes the simplified coordinates into the caller's Location and into
            // that window entry.
            if (this.lastKnownLocation != null) {
                this.lastKnownLocation.setLatitude(lastKnownLocation.getLatitude());
                this.lastKnownLocation.setLongitude(lastKnownLocation.getLongitude());
            }
            return lastCalculatedBearing;
        }

        return lastCalculatedBearing;
    }

    public Location getProcessedLocation() {
        return lastKnownLocation;
    }
}
