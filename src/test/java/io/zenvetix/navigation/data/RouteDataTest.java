/*
 * Checks the route data classes: Gson parsing of a routing server reply wrapped in ApiResponse,
 * Parcel round trips of ZenveTixNavigationSettings inside an Intent and of SubStep, the settings
 * builder's defaults, and SubStep's icon codes, length and equality. roundTrip writes a value into
 * a new Parcel, rewinds it and reads it back through the given creator.
 */
package io.zenvetix.navigation.data;

import static io.zenvetix.navigation.example.NavigationExample.exampleRoute;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.zenvetix.navigation.utils.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenvetix.android.geometry.LatLng;

@RunWith(RobolectricTestRunner.class)
public class RouteDataTest {

    static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end, so it must be rewound to 0 before the
        // creator reads.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void gsonReadsARoutingServerResponse() {
        // The reply nests the route under data with a null message. The sub-step's "turn-left"
        // instruction is expected to come out as the icon code "tl".
        String json = "{\"data\":{\"id\":7,\"distance\":618.0,\"duration\":27.8,\"routeType\":\"Shortest\",\"subSteps\":["
                + "{\"pk\":1,\"start\":{\"lat\":31.9,\"lng\":35.2},\"end\":{\"lat\":31.9015,\"lng\":35.2},\"bearing\":0,"
                + "\"distance\":167,\"instruction\":\"turn-left\",\"maxSpeed\":50}]},\"message\":null}";
        ApiResponse<Route> response = new Gson().fromJson(json, new TypeToken<ApiResponse<Route>>() {}.getType());
        Route route = response.getData();
        assertEquals(7, route.getId());
        assertEquals(RouteType.Shortest, route.getRouteType());
        SubStep step = route.getSubSteps().get(0);
        assertEquals(31.9015, step.end.getLatitude(), 0);
        assertEquals(50, step.maxSpeed, 0);
        assertEquals("tl", step.getInstructionIcon());
    }

    @Test
    public void settingsWithTheirRouteCrossAnIntent() {
        Route route = exampleRoute();
        route.setId(3);
        ZenveTixNavigationSettings settings = ZenveTixNavigationSettings.builder().apiKey("key").route(route)
                .destination(new LatLng(1, 2)).routingServerUrl("http://127.0.0.1:8080/").maxZoom(20).build();
        // Putting the Intent itself through a Parcel also carries the settings extra through their
        // own parcelling. Fields never set keep their defaults: no from-location, default zoom 15
        // and the default centre.
        Intent intent = new Intent().putExtra("NAVIGATION_SETTINGS", settings);
        ZenveTixNavigationSettings read = roundTrip(intent, Intent.CREATOR).getParcelableExtra("NAVIGATION_SETTINGS");

        assertEquals("key", read.getApiKey());
        assertEquals("http://127.0.0.1:8080/", read.getRoutingServerUrl());
        assertEquals(new LatLng(1, 2), read.getDestination());
        assertNull(read.getFromLocation());
        assertEquals(20, read.getMaxZoom(), 0);
        assertEquals(15, read.getDefaultZoom(), 0);
        assertEquals(new LatLng(31.90472, 35.20414), read.getDefaultCenter());
        assertEquals(3, read.getRoute().getId());
        // The type is Fastest although this test never sets it, so it comes from the example
        // route. Its sub-steps must survive unchanged, with step 4's icon "tr".
        assertEquals(RouteType.Fastest, read.getRoute().getRouteType());
        assertEquals(route.getSubSteps(), read.getRoute().getSubSteps());
        assertEquals("tr", read.getRoute().getSubSteps().get(4).getInstructionIcon());
    }

    @Test
    public void builtSettingsKeepTheDefaults() {
        // A builder with nothing set must match the plain constructor's zoom and centre, and carry
        // the default routing server URL.
        ZenveTixNavigationSettings built = ZenveTixNavigationSettings.builder().build();
        ZenveTixNavigationSettings plain = new ZenveTixNavigationSettings();
        assertEquals(plain.getDefaultZoom(), built.getDefaultZoom(), 0);
        assertEquals(plain.getDefaultCenter(), built.getDefaultCenter());
        assertEquals("https://api.routing.example/", built.getRoutingServerUrl());
    }

    @Test
    public void subStepInstructionCodesAndLength() {
        SubStep step = new SubStep();
        // A bare SubStep has length 0 and icon "c". "Roundabout-Exit-Number-3" maps to "r3", and
        // "straight" falls back to "c".
        assertEquals(0, step.getLength());
        assertEquals("c", step.getInstructionIcon());
        step.instruction = "Roundabout-Exit-Number-3";
        assertEquals("r3", step.getInstructionIcon());
        step.instruction = "straight";
        assertEquals("c", step.getInstructionIcon());
        step.start = new LatitLng(0, 0);
        step.end = new LatitLng(1, 0);
        // One degree of latitude comes to 111194 m as an integer, within UtilityTest's 111195 ± 1
        // for Utility.distance.
        assertEquals(111194, step.getLength());
        step.isInstructionPlayed = true;
        assertTrue(roundTrip(step, SubStep.CREATOR).isInstructionPlayed);

        // A copy that differs only in bearing collapses into one HashSet entry, so equals and
        // hashCode are expected to ignore bearing.
        SubStep turned = roundTrip(step, SubStep.CREATOR);
        turned.bearing = 90;
        assertEquals(1, new java.util.HashSet<>(java.util.List.of(step, turned)).size());
    }
}
