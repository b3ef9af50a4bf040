/*
 * Checks Utility's spherical geometry (distance, bearing, travel, snapping a point onto a segment,
 * route bounds), its arrival-clock text and its lookup of drawables and strings by name in the
 * Robolectric application.
 */
package io.zenvetix.navigation.utils;

import static io.zenvetix.navigation.TestSupport.app;
import static org.junit.Assert.*;

import android.location.Location;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.data.LatitLng;
import io.zenvetix.navigation.data.SubStep;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenvetix.android.geometry.LatLngBounds;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void distanceBearingAndTravelOnTheSphere() {
        // One degree of latitude is about 111195 m. A point due west has bearing 270, and equal
        // steps north and east at the equator give about 45.
        assertEquals(111195, Utility.distance(0, 0, 1, 0), 1);
        assertEquals(270, Utility.bearing(0, 0, 0, -1), 1e-9);
        assertEquals(45, Utility.bearing(0, 0, 1, 1), 0.1);
        // travel(0, 0, 10, 10, 0) ends exactly 100 m away, so the third and fourth arguments
        // multiply. Bearing 0 leaves the longitude unchanged, and at 31.9° north an eastward move
        // measures back as bearing 90 within 0.01.
        double[] moved = Utility.travel(0, 0, 10, 10, 0);
        assertEquals(100, Utility.distance(0, 0, moved[0], moved[1]), 1e-6);
        assertEquals(0, moved[1], 1e-12);
        double[] east = Utility.travel(31.9, 35.2, 5, 2, 90);
        assertEquals(90, Utility.bearing(31.9, 35.2, east[0], east[1]), 0.01);
    }

    @Test
    public void snapProjectsInsideTheSegmentOrTakesTheNearerEnd() {
        // The segment runs from (0, 0) to (0, 0.002). A point at longitude 0.001 projects to its
        // foot at (0, 0.001). Points past either end take the nearer end, 0.002 or 0, and a
        // segment of zero length returns its single point.
        Location inside = Utility.snap(0, 0, 0, 0.002, 0.0005, 0.001);
        assertEquals(0, inside.getLatitude(), 1e-12);
        assertEquals(0.001, inside.getLongitude(), 1e-12);
        Location beyond = Utility.snap(0, 0, 0, 0.002, 0, 0.003);
        assertEquals(0.002, beyond.getLongitude(), 0);
        Location before = Utility.snap(0, 0, 0, 0.002, 0.0001, -0.001);
        assertEquals(0, before.getLongitude(), 0);
        Location point = Utility.snap(1, 1, 1, 1, 5, 5);
        assertEquals(1, point.getLatitude(), 0);
    }

    @Test
    public void routeBoundsSpanTheSubStepStarts() {
        SubStep a = new SubStep(), b = new SubStep();
        a.start = new LatitLng(1, 4);
        b.start = new LatitLng(3, 2);
        // Only the sub-step starts count, so north and south are the largest and smallest
        // latitudes (3, 1), and east and west the largest and smallest longitudes (4, 2). An empty
        // or null list gives null.
        LatLngBounds bounds = Utility.getRouteBounds(Arrays.asList(a, b));
        assertEquals(3, bounds.north, 0);
        assertEquals(1, bounds.south, 0);
        assertEquals(4, bounds.east, 0);
        assertEquals(2, bounds.west, 0);
        assertNull(Utility.getRouteBounds(Collections.emptyList()));
        assertNull(Utility.getRouteBounds(null));
    }

    @Test
    public void arrivalTimeIsTheClockAfterTheGivenSeconds() {
        // 5400 s is 90 minutes. The expected text uses the same hh:mma format with English AM/PM.
        String expected = new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 5400_000));
        assertEquals(expected, Utility.getArrivalTime(5400));
    }

    @Test
    public void resourcesAreFoundByNameWithTheirPrefixOrFallBack() {
        // Names are found with or without the zenvetix_navigation_ prefix, and an unknown or null
        // name falls back to the "c" drawable. An unknown string name gives an empty string.
        assertEquals(R.drawable.zenvetix_navigation_tl, Utility.getDrawableResourceByName(app(), "tl"));
        assertEquals(R.drawable.zenvetix_navigation_tl, Utility.getDrawableResourceByName(app(), "zenvetix_navigation_tl"));
        assertEquals(R.drawable.zenvetix_navigation_c, Utility.getDrawableResourceByName(app(), "unknown"));
        assertEquals(R.drawable.zenvetix_navigation_c, Utility.getDrawableResourceByName(app(), null));
        assertEquals("Turn left", Utility.getStringResourceByName(app(), "tl"));
        assertEquals("", Utility.getStringResourceByName(app(), "unknown"));
    }
}
