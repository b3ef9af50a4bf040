/*
 * Interpolates position and bearing between two LocationPluginValues for a ValueAnimator,
 * returning a new object each frame.
 */
package io.zenvetix.navigation.core;

import android.animation.TypeEvaluator;

public class LocationAnimator implements TypeEvaluator<LocationPluginValues> {
    @Override
    public LocationPluginValues evaluate(float fraction, LocationPluginValues startValue, LocationPluginValues endValue) {
        LocationPluginValues pluginValues = new LocationPluginValues(startValue);
        pluginValues.lat = startValue.lat + (endValue.lat - startValue.lat) * fraction;
        pluginValues.lng = startValue.lng + (endValue.lng - startValue.lng) * fraction;
        // Bearing is blended as a plain number, so callers unwrap across ±180 first: 190 to 170 at
        // fraction 0.5 gives 180.
        pluginValues.bearing = startValue.bearing + (endValue.bearing - startValue.bearing) * fraction;

        return pluginValues;
    }
}
