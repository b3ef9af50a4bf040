/*
 * Robolectric tests that drive NavigationActivity end to end. Each test opens the screen with
 * settings from TestSupport, grants location and feeds fixes with NavigationExample.feed. It then
 * checks the map, the panels, the voice prompts and the result the screen finishes with. Route
 * fetches go to a local RouteServer on a free port, started per test and stopped in tearDown. Its
 * answers arrive off the main thread, so those tests poll with waitFor.
 */
package io.zenvetix.navigation.activity;

import static io.zenvetix.navigation.TestSupport.*;
import static io.zenvetix.navigation.example.NavigationExample.START_LAT;
import static io.zenvetix.navigation.example.NavigationExample.START_LNG;
import static io.zenvetix.navigation.example.NavigationExample.exampleRoute;
import static io.zenvetix.navigation.example.NavigationExample.feed;
import static io.zenvetix.navigation.example.NavigationExample.grantLocation;
import static io.zenvetix.navigation.example.NavigationExample.open;
import static io.zenvetix.navigation.example.NavigationExample.settle;
import static io.zenvetix.navigation.example.NavigationExample.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.core.LocationPlugin;
import io.zenvetix.navigation.core.LocationService;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.RouteType;
import io.zenvetix.navigation.data.ZenveTixNavigationSettings;
import io.zenvetix.navigation.example.NavigationExample;
import io.zenvetix.navigation.observable.EventObservable;
import io.zenvetix.navigation.utils.Utility;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.style.sources.GeoJsonSource;

import routing.RouteServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /**
     * Set only by routingServer(); it stays null for tests that use a given route or an
     * unreachable URL, which is why tearDown checks it.
     */
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    String routingServer() throws Exception {
        // Port 0 lets the system pick a free port; the URL is built from the port actually bound
        // and ends with a slash.
        server = RouteServer.start(0);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Opens the screen, grants the location permission and feeds the first fix at the start. */
    NavigationActivity guiding(ZenveTixNavigationSettings.ZenveTixNavigationSettingsBuilder settings) throws Exception {
        NavigationActivity activity = open(settings.build()).get();
        grantLocation(activity);
        feed(at(START_LAT, START_LNG));
        return activity;
    }

    /** Feeds fixes every 12 m along the drawn route line, between the given distances from its start. */
    static void drive(NavigationActivity activity, double from, double to) throws InterruptedException {
        // Reads the route as drawn, from the line source the screen adds to the map style, so the
        // fixes follow the geometry shown on the map.
        GeoJsonSource line = (GeoJsonSource) activity.zenveTixMap.getStyle().getSource("routLayerSource");
        List<Point> points = ((LineString) line.getFeatureCollection().features().get(0).geometry()).coordinates();
        // Steps 12 m at a time and stops once the screen is finishing, so driving past the end
        // feeds nothing after arrival; for example, 12 to 216 feeds 18 fixes.
        for (double meters = from; meters <= to && !activity.isFinishing(); meters += 12) {
            feed(NavigationExample.along(points, meters));
        }
    }

    static void assertResult(Activity activity, int code, String reason) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(reason, shadowOf(activity).getResultIntent().getStringExtra("navigation_finish_reason"));
    }

    @Test
    public void opensOnAGivenRouteAndStartsGuidanceAfterTheFirstFix() throws Exception {
        ActivityController<NavigationActivity> controller = open(settings().route(exampleRoute()).build());
        NavigationActivity activity = controller.get();
        ZenveTixMap map = activity.zenveTixMap;
        assertEquals("style-url", map.getStyle().getUri());
        assertEquals(3, map.getMinZoomLevel(), 0);
        assertEquals(20, map.getMaxZoomLevel(), 0);
        // Before any fix the camera sits at this point at zoom 15, and the instruction panel stays
        // hidden until guidance starts.
        assertEquals(new LatLng(31.90472, 35.20414), map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertNotNull(map.getStyle().getLayer("routLayer"));
        assertNotNull(map.getStyle().getLayer("startEnd"));
        assertEquals(View.GONE, activity.binding.instruction.getVisibility());

        grantLocation(activity);
        feed(at(START_LAT, START_LNG));
        // On a given route, one fix at the start is enough to start guidance.
        assertTrue(activity.navigation.abstractNavigation.isNavigating());
        for (View view : Arrays.asList(activity.binding.instruction, activity.binding.navigationOptions,
                activity.binding.speed, activity.binding.overview)) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }

        // Destroying the screen clears the LocationPlugin instance and stops LocationService.
        controller.pause().stop().destroy();
        assertNull(LocationPlugin.getInstance(activity));
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aPermissionGrantedBeforeTheMapIsReadyStillGuides() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app(), NavigationActivity.class).putExtra("NAVIGATION_SETTINGS", settings().route(exampleRoute()).build())).create();
        NavigationActivity activity = controller.get();
        assertNull(activity.zenveTixMap);
        grantLocation(activity);
        controller.start().resume().visible();
        // The grant made before the map existed must still lead to guidance once the map loads and
        // the first fix comes.
        feed(at(START_LAT, START_LNG));
        assertTrue(activity.navigation.abstractNavigation.isNavigating());
    }

    @Test
    public void aDestinationAloneFetchesTheRouteFromTheRoutingServer() throws Exception {
        NavigationActivity activity = guiding(settings().destination(new LatLng(31.9075, 35.2085))
                .routingServerUrl(routingServer()));
        // The route answer comes on another thread, so the main looper is pumped until guidance
        // starts.
        waitFor(() -> activity.navigation.abstractNavigation.isNavigating());

        Route route = activity.navigation.getSelectedRoute();
        assertEquals(RouteType.Fastest, route.getRouteType());
        // The fetched route starts at the first fix, which was fed at START_LAT.
        assertEquals(START_LAT, route.getSubSteps().get(0).start.getLatitude(), 1e-6);
        assertNotNull(activity.zenveTixMap.getStyle().getLayer("routLayer"));
        assertEquals(View.VISIBLE, activity.binding.instruction.getVisibility());
        // The loader is hidden again once guidance runs.
        assertEquals(View.GONE, activity.binding.loader.getVisibility());
    }

    @Test
    public void fixesBeforeTheRouteArrivesAskForItOnce() throws Exception {
        NavigationActivity activity = open(settings().destination(new LatLng(31.9075, 35.2085))
                .routingServerUrl(routingServer()).build()).get();
        grantLocation(activity);
        // Two fixes are published straight on the channel before any route exists; per the test's
        // name, both together should cause a single route request.
        EventObservable.withType("LocationReceived").notifyData(at(START_LAT, START_LNG));
        EventObservable.withType("LocationReceived").notifyData(at(START_LAT, START_LNG));
        waitFor(() -> activity.navigation.abstractNavigation.isNavigating());
        // The pause and settle give a second answer, if one were sent, time to arrive before the
        // selected route is compared with the route kept in settings.
        Thread.sleep(300);
        settle();
        assertSame(activity.settings.getRoute(), activity.navigation.getSelectedRoute());
    }

    @Test
    public void aRoutingServerErrorEndsWithNoRouteFound() throws Exception {
        // A latitude of 95 lies outside the -90 to 90 range; the test uses it to get an error
        // answer from the routing server.
        NavigationActivity activity = guiding(settings().destination(new LatLng(95, 35.2))
                .routingServerUrl(routingServer()));
        // Finishing follows the server answer on another thread, so the looper is pumped until
        // then.
        waitFor(activity::isFinishing);

        assertEquals("No Route Found", ShadowToast.getTextOfLatestToast());
        assertResult(activity, Activity.RESULT_CANCELED, "NoRouteFound");
    }

    @Test
    public void withoutSettingsOnlyAnErrorIsLogged() {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(
                NavigationActivity.class, new Intent(app(), NavigationActivity.class)).setup();
        // Without the NAVIGATION_SETTINGS extra no layout is bound, so binding stays null, and the
        // lifecycle still runs through to destroy.
        assertNull(controller.get().binding);
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("NavigationActivity").get(0).msg.contains("NAVIGATION_SETTINGS"));
    }

    @Test
    public void withNeitherRouteNorDestinationTheScreenEndsWithNoRouteFound() throws Exception {
        // The builder from settings() has neither route nor destination, so the screen is already
        // finishing by the time guiding() returns.
        NavigationActivity activity = guiding(settings());
        assertResult(activity, Activity.RESULT_CANCELED, "NoRouteFound");
    }

    @Test
    public void guidanceShowsTheNextManoeuvreTheTripAndTheSpeedAndFollowsWithTheCamera() throws Exception {
        NavigationActivity activity = guiding(settings().route(exampleRoute()));
        // After fixes from 12 m to 216 m along the line, the next manoeuvre is 184 m ahead, which
        // puts it 400 m from the start.
        drive(activity, 12, 216);

        assertEquals("Continue straight", text(activity, R.id.nextInstruction));
        assertEquals("184 m", text(activity, R.id.distanceToNextInstruction));
        assertEquals("184", text(activity, R.id.distanceToNextInstruction2));
        // Under 200 m the distance badge is tinted red; ComponentsTest shows that exactly 200 m
        // already turns it orange.
        assertEquals(app().getColor(R.color.zenvetix_navigation_red),
                activity.findViewById(R.id.distanceToNextInstruction2).getBackgroundTintList().getDefaultColor());
        assertEquals("After 184 m", text(activity, R.id.nextInstructionText));
        assertEquals(R.drawable.zenvetix_navigation_tr,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.nextInstructionIcon)).getDrawable()).getCreatedFromResId());
        // A range instead of a single value allows for rounding; with 216 m driven, it puts the
        // route at about 700 m.
        assertTrue(text(activity, R.id.remainingDistance).matches("48[3-5] m"));
        // With 34 s left the display shows 0min, because remaining time is shown in whole minutes,
        // and the arrival clock reads 34 s from now.
        assertEquals("0min", text(activity, R.id.remainingTime));
        assertEquals(Utility.getArrivalTime(34).toLowerCase(), text(activity, R.id.arrivalTime));
        View speed = activity.binding.speed.getChildAt(0);
        assertEquals("43", text(speed, R.id.speed));
        assertEquals("50", text(speed, R.id.allowedSpeed));

        LatLng camera = activity.zenveTixMap.getCameraPosition().target;
        // While following, the camera tilts to 45 degrees at about zoom 16.72 and has moved more
        // than 200 m from the start with the fixes.
        assertEquals(45, activity.zenveTixMap.getCameraPosition().tilt, 0);
        assertEquals(16.72, activity.zenveTixMap.getCameraPosition().zoom, 0.01);
        assertTrue(Utility.distance(camera.getLatitude(), camera.getLongitude(), START_LAT, START_LNG) > 200);
        assertNotNull(activity.zenveTixMap.getStyle().getLayer("location-layer"));
    }

    @Test
    public void drivingToTheEndPlaysThePromptsAndEndsWithArrived() throws Exception {
        NavigationActivity activity = guiding(settings().route(exampleRoute()));
        // 760 m is past the end of the route; drive stops feeding once the screen finishes on
        // arrival.
        drive(activity, 12, 760);

        assertResult(activity, Activity.RESULT_OK, "Arrived");
        // distinct keeps only the first play of each clip, so repeated prompts do not matter, but
        // the order s, a200, tr, a does.
        assertEquals(Arrays.asList("s", "a200", "tr", "a"), played.stream().distinct().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void goingOffRouteFetchesAndDrawsANewRoute() throws Exception {
        Route original = exampleRoute();
        NavigationActivity activity = guiding(settings().route(original).routingServerUrl(routingServer()));
        // A point computed by Utility.travel from the start with 300, 1 and 90; the test treats it
        // as being off the route.
        double[] away = Utility.travel(START_LAT, START_LNG, 300, 1, 90);
        feed(at(away[0], away[1]));
        // A reroute replaces the selected Route object, so comparing identity with the original
        // tells when the new route has arrived.
        waitFor(() -> activity.navigation.getSelectedRoute() != original);

        Route route = activity.navigation.getSelectedRoute();
        assertNotSame(original, route);
        assertEquals(RouteType.Fastest, route.getRouteType());
        // The new route starts at the off-route fix, whose longitude is away[1].
        assertEquals(away[1], route.getSubSteps().get(0).start.getLongitude(), 1e-6);
        assertNotNull(activity.zenveTixMap.getStyle().getLayer("routLayer"));
    }

    @Test
    public void goingOffRouteWithNoRouteFoundEndsTheScreen() throws Exception {
        // The routing URL points at port 9 on the local host, where no RouteServer was started, so
        // the reroute request fails.
        NavigationActivity activity = guiding(settings().route(exampleRoute()).routingServerUrl("http://127.0.0.1:9/"));
        double[] away = Utility.travel(START_LAT, START_LNG, 300, 1, 90);
        feed(at(away[0], away[1]));
        waitFor(activity::isFinishing);

        assertEquals("No Route Found", ShadowToast.getTextOfLatestToast());
        assertResult(activity, Activity.RESULT_CANCELED, "NoRouteFound");
    }

    @Test
    public void theStopDialogEndsOnYesDismissesOnNoAndHidesOnClose() throws Exception {
        NavigationActivity activity = guiding(settings().route(exampleRoute()));

        activity.binding.navigationOptions.binding.stop.performClick();
        // Cancel dismisses the dialog and leaves the screen running.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.binding.navigationOptions.binding.stop.performClick();
        assertEquals("End navigation", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        // Close dismisses the dialog as well; the title confirms it is the end-navigation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.binding.navigationOptions.binding.stop.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Confirming ends the screen with RESULT_CANCELED and the reason Manual, unlike the
        // RESULT_OK given on arrival.
        assertResult(activity, Activity.RESULT_CANCELED, "Manual");
    }

    @Test
    public void overviewFitsTheRouteAndTogglesBackAndADragOffersRecenter() throws Exception {
        NavigationActivity activity = guiding(settings().route(exampleRoute()));
        ZenveTixMap map = activity.zenveTixMap;
        activity.binding.overview.performClick();
        // Overview centres the camera on the bounds of all sub-steps, and the fixes fed next must
        // not move it while overview is on.
        LatLng center = Utility.getRouteBounds(exampleRoute().getSubSteps()).getCenter();
        assertEquals(center, map.getCameraPosition().target);
        drive(activity, 12, 24);
        assertEquals(center, map.getCameraPosition().target);

        // A second tap leaves overview, and the camera moves off the bounds centre as it goes back
        // to following.
        activity.binding.overview.performClick();
        waitFor(() -> !center.equals(map.getCameraPosition().target));
        assertNotEquals(center, map.getCameraPosition().target);

        // Four seconds of looper time pass before the drag; the event then takes the current
        // uptime, so its times agree with the advanced clock.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_MOVE on the map view counts as a drag and brings up the recenter button,
        // and a click on it hides the button again.
        activity.binding.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertEquals(View.VISIBLE, activity.binding.recenter.getVisibility());
        activity.binding.recenter.performClick();
        waitFor(() -> activity.binding.recenter.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.binding.recenter.getVisibility());
    }

    @Test
    public void theBottomBarShowsOnlineOrOfflineAsTheNetworkChanges() throws Exception {
        NavigationActivity activity = open(settings().route(exampleRoute()).build()).get();
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the bar reads Offline; a connected Wi-Fi network turns it to
        // Online.
        shadowOf(manager).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast is handled on the main looper, so the looper is idled before
        // the status text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offline", text(activity, R.id.statusText));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online", text(activity, R.id.statusText));
    }
}
