/*
 * Draws and animates the user's position marker on a map style. addToMap builds a GeoJSON source,
 * registers two marker images and adds a map-aligned symbol layer. animateLocation then tweens
 * from the stored location to each new one over one second; every frame writes the interpolated
 * point back into that stored Location and pushes it to the source and layer through
 * updateLocation. Instances register themselves per Context in a static map for getInstance, and
 * run() animates toward whatever setUserLocation last stored.
 */
package io.zenvetix.navigation.core;

import static org.zenvetix.android.style.expressions.Expression.interpolate;
import static org.zenvetix.android.style.expressions.Expression.linear;
import static org.zenvetix.android.style.expressions.Expression.stop;
import static org.zenvetix.android.style.expressions.Expression.zoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.content.res.AppCompatResources;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.zenvetix.android.maps.Style;
import org.zenvetix.android.style.layers.PropertyFactory;
import org.zenvetix.android.style.layers.PropertyValue;
import org.zenvetix.android.style.layers.SymbolLayer;
import org.zenvetix.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Point;

public class LocationPlugin {
    /**
     * Keyed by Context: a plugin built later with the same Context replaces the earlier entry, and
     * the navigation screen removes its own entry when it is destroyed.
     */
    public static Map<Context, LocationPlugin> instances = new HashMap<>();
    /**
     * Start point of the next animation; it is the first Location handed in, and every animation
     * frame mutates it in place.
     */
    Location lastKnownLocation = null;
    Style style;
    GeoJsonSource source;
    SymbolLayer symbolLayer;
    /**
     * Only this image id is wired into the layer; the night image registered in addToMap is not
     * referenced in this class.
     */
    String imageId = "locationImage";

    ValueAnimator valueAnimator;

    /**
     * Scales both zoom stops of the icon size, giving 0.36 at zoom 10 and 0.84 at zoom 15, linear
     * in between.
     */
    float sizeMultiplier = 1.2f;

    Context context;
    public static LocationPlugin getInstance(Context context) {
        return instances.get(context);
    }

    Location userLocation;
    public LocationPlugin(Context context, Style style) {
        this.style = style;

        this.context = context;
        instances.put(context, this);
    }

    /**
     * Full property set, applied once when the layer is created; the offset lifts the icon 15
     * units above the point.
     */
    private PropertyValue[] getProperties(float bearing) {
        PropertyValue rotate = PropertyFactory.iconRotate(bearing);
        PropertyValue visibility = PropertyFactory.visibility("visible");

        PropertyValue iconSize = PropertyFactory.iconSize(
                interpolate(linear(), zoom(),
                        stop(10, 0.3f * sizeMultiplier),
                        stop(15, 0.7f * sizeMultiplier)
                )
        );
        PropertyValue iconImage = PropertyFactory.iconImage(imageId);
        PropertyValue iconAllowOverlap = PropertyFactory.iconAllowOverlap(true);
        PropertyValue iconAlignMap = PropertyFactory.iconPitchAlignment("map");
        PropertyValue iconRotateMap = PropertyFactory.iconRotationAlignment("map");
        PropertyValue iconOffset = PropertyFactory.iconOffset(new Float[]{0f, -15f});

        return new PropertyValue[]{rotate, visibility, iconSize, iconImage, iconAllowOverlap, iconAlignMap, iconRotateMap, iconOffset};
    }

    /**
     * Per-frame subset: visibility, image and alignment set at creation stay as they are.
     */
    private PropertyValue[] getMinProperties(float bearing) {
        int speedBasedOffsets = -15;

        if (lastKnownLocation != null) {
            // Speed in km/h sets the lift: 10 m/s is 36 km/h, 36 / 6 = 6, plus 5 gives 11; the int
            // cast drops fractions.
            speedBasedOffsets = (int) (5 + lastKnownLocation.getSpeed() * 3.6f / 6);
        }

        PropertyValue rotate = PropertyFactory.iconRotate(bearing);

        PropertyValue iconSize = PropertyFactory.iconSize(
                interpolate(linear(), zoom(),
                        stop(10, 0.3f * sizeMultiplier),
                        stop(15, 0.7f * sizeMultiplier)
                )
        );
        // Negated so a larger value moves the icon up; with no stored location the -15 default
        // becomes +15.
        PropertyValue iconOffset = PropertyFactory.iconOffset(new Float[]{0f, (float) -speedBasedOffsets});

        return new PropertyValue[]{rotate, iconSize, iconOffset};
    }

    private void updateLocation(Location location) {
        // Frames that arrive before the style has loaded are skipped, not queued.
        if (style == null || !style.isFullyLoaded() || location == null) {
            return;
        }

        // Source and layer are looked up by id and cached; until addToMap has created them both
        // lookups give null and the frame changes nothing.
        if (source == null) {
            source = (GeoJsonSource) style.getSource("location-layer-source");
        }

        Feature locationPoint = Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude()));
        if (source != null) {
            source.setGeoJson(locationPoint);
        }
        if (symbolLayer == null) {
            symbolLayer = (SymbolLayer) style.getLayer(Constants.LOCATION_PLUGIN_LAYER_ID);
        }
        if (symbolLayer != null) {
            // Bearings above 180 are moved into the negative range, e.g. 270 becomes -90, the same
            // range animateLocation tweens in.
            var properties = getMinProperties(location.getBearing() > 180 ? location.getBearing() - 360 : location.getBearing());
            symbolLayer.setProperties(properties);
        }
    }

    public void addToMap(Location location) {
        // Stored even when the style is not ready, so a later animation can start from it although
        // nothing is drawn yet.
        this.lastKnownLocation = location;
        if (style == null || !style.isFullyLoaded() || location == null) {
            return;
        }

        // A source without its layer is removed and rebuilt; source and layer together mean the
        // marker exists, and nothing is changed.
        if (style.getSource("location-layer-source") != null) {
            if (style.getLayer(Constants.LOCATION_PLUGIN_LAYER_ID) == null) {
                style.removeSource("location-layer-source");
            } else {
                return;
            }
        }

        Feature locationPoint = Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude()));

        GeoJsonSource source = new GeoJsonSource("location-layer-source", FeatureCollection.fromFeature(locationPoint));
        style.addSource(source);

        // Images are registered before the layer that names them is added.
        style.addImage("locationImage", AppCompatResources.getDrawable(context, R.drawable.zenvetix_navigation_blue_location));
        style.addImage("nightLocationImage", AppCompatResources.getDrawable(context, R.drawable.zenvetix_navigation_white_location));

        var properties = getProperties(location.getBearing());
        SymbolLayer locationLayer = new SymbolLayer(Constants.LOCATION_PLUGIN_LAYER_ID,"location-layer-source")
                .withProperties(properties);

        style.addLayer(locationLayer);
    }

    public void animateLocation(Location newLocation, ValueAnimator.AnimatorUpdateListener updateListener) {
        // The first location is placed without animation because there is no start point yet;
        // with no new location there is nothing to animate to.
        if (lastKnownLocation == null || newLocation == null) {
            if (newLocation != null) {
                lastKnownLocation = newLocation;
                addToMap(newLocation);
            }
            return;
        }

        float lastBearing = lastKnownLocation.getBearing() > 180 ? lastKnownLocation.getBearing() - 360 : lastKnownLocation.getBearing();
        float nextBearing = newLocation.getBearing() > 180 ? newLocation.getBearing() - 360 : newLocation.getBearing();

        // Shift one bearing by a full turn so the rotation takes the short way across ±180
        if (lastBearing < -90 && nextBearing > 90) {
            // Example: last -170, next 170 becomes 190 to 170, a 20° turn instead of 340.
            lastBearing += 360;
        }

        if (lastBearing > 90 && nextBearing < -90) {
            nextBearing += 360;
        }

        LocationPluginValues startValues = new LocationPluginValues();
        startValues.lat = lastKnownLocation.getLatitude();
        startValues.lng = lastKnownLocation.getLongitude();
        startValues.bearing = lastBearing;

        LocationPluginValues endValues = new LocationPluginValues();
        endValues.lat = newLocation.getLatitude();
        endValues.lng = newLocation.getLongitude();
        endValues.bearing = nextBearing;

        // startValues were read from lastKnownLocation, which already holds the last drawn frame,
        // so the new tween continues from where the marker is shown.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofObject(new LocationAnimator(), startValues, endValues);
        // One second, the same as the update interval requested in GoogleLocationService.
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            LocationPluginValues locationPluginValues = (LocationPluginValues) animation.getAnimatedValue();
            // Writing into the stored Location is what makes it the start point of the next
            // animation.
            lastKnownLocation.setBearing(locationPluginValues.bearing);
            lastKnownLocation.setLatitude(locationPluginValues.lat);
            lastKnownLocation.setLongitude(locationPluginValues.lng);
            updateLocation(lastKnownLocation);

            // The caller's listener runs after the marker has been updated for this frame.
            if (updateListener != null) {
                updateListener.onAnimationUpdate(animation);
            }
        });
        valueAnimator.start();
    }

    public boolean isAddedToMap() {
        // True only when both source and layer exist on a fully loaded style.
        return style != null && style.isFullyLoaded() && style.getSource("location-layer-source") != null && style.getLayer(Constants.LOCATION_PLUGIN_LAYER_ID) != null;
    }

    public void run() {
        // userLocation stays null until setUserLocation is called, and then nothing moves.
        animateLocation(userLocation, null);
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }
}
