/*
 * Carries out navigation map actions on a ZenveTixMap. Route layers are removed only while the
 * style captured at construction or given through setStyle is still the map's fully loaded style.
 * updateCamera snaps a fix onto the current sub-step, derives zoom from speed and animates a
 * tilted, padded camera. animateLocation hands positions to LocationPlugin.
 */
package io.zenvetix.navigation.core;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.SubStep;
import io.zenvetix.navigation.utils.Constants;
import io.zenvetix.navigation.utils.Utility;

import org.zenvetix.android.camera.CameraPosition;
import org.zenvetix.android.camera.CameraUpdateFactory;
import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.maps.MapView;
import org.zenvetix.android.maps.Style;

public class NavigationCallbackImpl implements NavigationCallback {
    Context context;
    MapView mapView;
    ZenveTixMap zenveTixMap;
    LocationPlugin locationPlugin;
    Style style;
    Route selectedRoute;
    /**
     * Applied negated as the bottom camera padding; leftPadding and rightPadding set the sides,
     * and rightPadding stays 0 in this class.
     */
    int padding;
    int leftPadding;
    int rightPadding = 0;


    public NavigationCallbackImpl(Context context, MapView mapView, ZenveTixMap zenveTixMap, LocationPlugin locationPlugin, int padding, int leftPadding) {
        this.context = context;
        this.mapView = mapView;
        this.zenveTixMap = zenveTixMap;
        this.locationPlugin = locationPlugin;
        this.padding = padding;
        this.leftPadding = leftPadding;
        if (zenveTixMap != null)
            this.style = zenveTixMap.getStyle();
    }

    /**
     * True when map or style is missing, the view is destroyed, the style is still loading, or the
     * map now holds a different style; mapView must be non-null once map and style exist.
     */
    private boolean isMapNotReady() {
        return zenveTixMap == null || style == null || mapView.isDestroyed() || !style.isFullyLoaded() || zenveTixMap.getStyle() != style;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZenveTixMap(ZenveTixMap zenveTixMap) {
        this.zenveTixMap = zenveTixMap;
    }

    public void clearRoute() {
        if (isMapNotReady()) {
            return;
        }
        if (style != zenveTixMap.getStyle()) {
            return;
        }

        // Removes numbered route, start/end, stop and stop-description layers and sources for
        // indices 0 to 999; anything numbered 1000 or higher stays. Each layer goes before its
        // source, so no source is removed while its layer is still in the style.
        for (int k = 0; k < 1000; k++) {
            if (style.getLayer(Constants.ROUTE_LAYER + k) != null) {
                style.removeLayer(Constants.ROUTE_LAYER + k);

            }
            if (style.getSource(Constants.ROUTE_LAYER_SOURCE + k) != null) {
                style.removeSource(Constants.ROUTE_LAYER_SOURCE + k);
            }
            if (style.getLayer(Constants.START_END_LAYER + k) != null) {
                style.removeLayer(Constants.START_END_LAYER + k);

            }
            if (style.getSource(Constants.START_END_LAYER_SOURCE + k) != null) {
                style.removeSource(Constants.START_END_LAYER_SOURCE + k);
            }
            if (style.getLayer(Constants.STOPS_LAYER + k) != null) {
                style.removeLayer(Constants.STOPS_LAYER + k);

            }
            if (style.getSource(Constants.STOPS_LAYER_SOURCE + k) != null) {
                style.removeSource(Constants.STOPS_LAYER_SOURCE + k);
            }

            if (style.getLayer(Constants.STOPS_DESC_LAYER + k) != null) {
                style.removeLayer(Constants.STOPS_DESC_LAYER + k);

            }
            if (style.getSource(Constants.STOPS_DESC_LAYER_SOURCE + k) != null) {
                style.removeSource(Constants.STOPS_DESC_LAYER_SOURCE + k);
            }
        }
    }


    public void setSelectedRoute(Route route) {
        this.selectedRoute = route;
    }

    @Override
    public void noRouteFound() {
        Toast.makeText(context, context.getString(R.string.zenvetix_navigation_no_route_found), Toast.LENGTH_SHORT).show();

    }

    /**
     * currentSubStep must be non-null. The fix is snapped onto the step's start-to-end segment. If
     * the fix is more than 40 away from the snapped point, its own position and bearing are kept;
     * otherwise the passed location itself is moved onto the segment and the step's bearing is
     * used.
     */
    public Location updateCamera(Location location, SubStep currentSubStep) {
        if (location == null) {
            return null;
        }
        Location temporaryLocation = new Location(location);
        double bearing = currentSubStep.bearing;

        Location nearestLocation = Utility.snap(currentSubStep.start.getLatitude(), currentSubStep.start.getLongitude(),
                currentSubStep.end.getLatitude(), currentSubStep.end.getLongitude(),
                location.getLatitude(), location.getLongitude());
        double distanceFromPassedLoc = Utility.distance(nearestLocation.getLatitude(),
                nearestLocation.getLongitude(), location.getLatitude(),
                location.getLongitude());

        if (distanceFromPassedLoc > 40) {
            bearing = location.getBearing();
        } else {
            location.setLatitude(nearestLocation.getLatitude());
            location.setLongitude(nearestLocation.getLongitude());
        }
        temporaryLocation.setBearing((float) bearing);
        temporaryLocation.setLatitude(location.getLatitude());
        temporaryLocation.setLongitude(location.getLongitude());
        // Speed in m/s times 3.6 gives km/h; zoom goes from 16 at standstill through 16.5 at 30
        // km/h to 17 at 60, then drops to 16 above 60.
        double kmSpeed = location.getSpeed() * 3.6;
        double zoom;
        if (kmSpeed > 60) {
            zoom = 16;
        } else {
            zoom = 17 - ((60 - kmSpeed) / 60);
        }
        // Targets the chosen point at a 45 degree tilt and animates over 2000 ms; the returned
        // copy keeps the fix's other fields.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(zoom)
                .bearing(bearing)
                .padding(leftPadding, 0, rightPadding, -padding)
                .tilt(45)
                .build();
        zenveTixMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition), 2000);
        return temporaryLocation;
    }

    @Override
    public void animateLocation(Location currentLocation) {
        // Without a plugin the position is dropped.
        if (locationPlugin != null) {
            locationPlugin.setUserLocation(currentLocation);
            locationPlugin.run();
        }
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;
    }
}
