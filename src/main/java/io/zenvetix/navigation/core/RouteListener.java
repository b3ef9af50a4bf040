/*
 * Callbacks reporting a route search result: found route or none.
 */
package io.zenvetix.navigation.core;

import io.zenvetix.navigation.data.Route;

public interface RouteListener {
    void onRouteFound(Route route);

    void onRouteNotFound();
}
