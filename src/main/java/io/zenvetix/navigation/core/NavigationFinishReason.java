/*
 * Ways navigation can end: manually, on arrival, or with no route found.
 */
package io.zenvetix.navigation.core;

public enum NavigationFinishReason {
    Manual,
    Arrived,
    NoRouteFound
}
