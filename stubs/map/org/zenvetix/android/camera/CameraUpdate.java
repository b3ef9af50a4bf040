/*
 * Stand-in for the org.zenvetix.android map SDK: a change of camera, resolved against a map.
 */
package org.zenvetix.android.camera;

import org.zenvetix.android.maps.ZenveTixMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(ZenveTixMap zenveTixMap);
}
