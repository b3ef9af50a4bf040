/*
 * Map-side actions the navigation core calls: clear route drawings, store the selected route,
 * report no route, move the camera, animate the marker, swap style.
 */
package io.zenvetix.navigation.core;

import android.location.Location;

import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.SubStep;

import org.zenvetix.android.maps.Style;

public interface NavigationCallback {
    void clearRoute();

    void setSelectedRoute(Route route);

    void noRouteFound();

    Location updateCamera(Location location, SubStep subStep);

    void animateLocation(Location currentLocation);

    void setStyle(Style style);
}
