/*
 * Checks RouteDrawer and LocationPlugin against a map from the org.zenvetix map classes inside a
 * Robolectric activity. setUp resets TestSupport, builds an activity with the library theme, idles
 * the main looper so getMapAsync delivers the map, and then sets a style. The tests read sources,
 * layers, images and the camera back from that style. Marker movement runs on the main looper, so
 * the plugin test advances the looper clock to observe it part-way and at rest.
 */
package io.zenvetix.navigation.core;

import static io.zenvetix.navigation.example.NavigationExample.exampleRoute;
import static io.zenvetix.navigation.example.NavigationExample.fix;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.zenvetix.navigation.TestSupport;
import io.zenvetix.navigation.data.SubStep;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zenvetix.android.maps.MapView;
import org.zenvetix.android.maps.Style;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.style.expressions.Expression;
import org.zenvetix.android.style.sources.GeoJsonSource;

@RunWith(RobolectricTestRunner.class)
public class RouteDrawerAndLocationPluginTest {
    Activity activity;
    ZenveTixMap map;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(io.zenvetix.navigation.R.style.ZenveTixNavigationTheme);
        // map is only assigned when the callback runs. Idling the main looper for 20 ms lets that
        // happen before setStyle dereferences map.
        new MapView(activity).getMapAsync(ready -> map = ready);
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        map.setStyle("style-url", null);
    }

    @Test
    public void theDrawerDrawsClearsAndZoomsToARoute() throws Exception {
        List<SubStep> path = exampleRoute().getSubSteps();
        RouteDrawer drawer = new RouteDrawer.Builder(activity).path(path).withZenveTixMap(map).lineColor("#FF8800").build();
        drawer.drawRoute(true, true, true);
        Style style = map.getStyle();
        // The route line holds one point per sub-step plus the last sub-step's end, hence size +
        // 1, with the final point on that end's longitude.
        List<Point> line = ((LineString) ((GeoJsonSource) style.getSource("routLayerSource"))
                .getFeatureCollection().features().get(0).geometry()).coordinates();
        assertEquals(path.size() + 1, line.size());
        assertEquals(path.get(path.size() - 1).end.getLongitude(), line.get(path.size()).longitude(), 0);
        assertEquals("round", style.getLayer("routLayer").getProperty("line-cap"));
        // Expression keeps its arguments in a private field, read reflectively to confirm the
        // colour literal "#FF8800" appears inside the line-color expression.
        Field arguments = Expression.class.getDeclaredField("arguments");
        arguments.setAccessible(true);
        assertTrue(((List<?>) arguments.get(style.getLayer("routLayer").getProperty("line-color"))).contains("#FF8800"));
        assertNotNull(style.getImage("end"));
        // The startEnd layer must sit directly above routLayer in the layer order, and the camera
        // must be centred on the route's bounds.
        assertEquals(style.getLayers().indexOf(style.getLayer("routLayer")) + 1, style.getLayers().indexOf(style.getLayer("startEnd")));
        assertEquals(drawer.getRouteBounds().getCenter(), map.getCameraPosition().target);

        // After a redraw with the first flag false, clearRoute removes routLayer and its source
        // but leaves the startEnd layer in the style.
        drawer.drawRoute(false, true, true);
        drawer.clearRoute();
        assertNull(style.getLayer("routLayer"));
        assertNull(style.getSource("routLayerSource"));
        assertNotNull(style.getLayer("startEnd"));
    }

    @Test
    public void thePluginAddsTheMarkerAndTurnsItTheShortWayRound() {
        // Creating the plugin registers it, so getInstance for the same activity returns that
        // object.
        LocationPlugin plugin = new LocationPlugin(activity, map.getStyle());
        assertSame(plugin, LocationPlugin.getInstance(activity));
        plugin.addToMap(fix(31.9, 35.2, 170));
        assertTrue(plugin.isAddedToMap());
        assertNotNull(map.getStyle().getImage("locationImage"));
        plugin.run();

        // Half a second into the move from the location given 170 to one given 190, icon-rotate is
        // expected within 10 of 180 in either sign. That keeps it between the two values rather
        // than swinging the long way through 0.
        plugin.setUserLocation(fix(31.901, 35.2, 190));
        plugin.run();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        Float rotation = (Float) map.getStyle().getLayer("location-layer").getProperty("icon-rotate");
        assertEquals(180, Math.abs(rotation), 10);

        // After two seconds in all, the marker's point in location-layer-source rests on the new
        // latitude.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        Point marker = (Point) ((GeoJsonSource) map.getStyle().getSource("location-layer-source"))
                .getFeatureCollection().features().get(0).geometry();
        assertEquals(31.901, marker.latitude(), 1e-9);
    }
}
