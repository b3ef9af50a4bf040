/*
 * Stand-in for the org.zenvetix.android map SDK: told once the map of a MapView is ready.
 */
package org.zenvetix.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(ZenveTixMap zenveTixMap);
}
