/*
 * Runs the navigation screen as a host app would, under Robolectric: it launches NavigationActivity
 * with settings, grants and delivers the location permission, creates the LocationService that the
 * activity starts, lets the shadow media player play each voice clip to its end, feeds GPS fixes
 * along the route through the shadow LocationManager and prints what the screen shows.
 *
 *   mvn -B test -Dtest=NavigationExample                      drive a given route to arrival
 *   mvn -B test -Dtest=NavigationExample -Dexample.stop=true  stop after a few fixes, answer Yes
 *   with the routing stand-in running (java stubs/routing/RouteServer.java 8080):
 *   mvn -B test -Dtest=NavigationExample -Dexample.routing=http://127.0.0.1:8080/ -Dexample.destination=31.9075,35.2085
 */
package io.zenvetix.navigation.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.activity.NavigationActivity;
import io.zenvetix.navigation.core.LocationService;
import io.zenvetix.navigation.data.LatitLng;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.RouteType;
import io.zenvetix.navigation.data.SubStep;
import io.zenvetix.navigation.data.ZenveTixNavigationSettings;
import io.zenvetix.navigation.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.maps.MapView;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.style.sources.GeoJsonSource;

@RunWith(RobolectricTestRunner.class)
public class NavigationExample {
    public static final double START_LAT = 31.9000, START_LNG = 35.2000;

    @Test
    public void run() throws Exception {
        // Frames come only as the clock is moved on, not by moving it on themselves.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        String destination = System.getProperty("example.destination");
        ZenveTixNavigationSettings.ZenveTixNavigationSettingsBuilder builder = ZenveTixNavigationSettings.builder()
                .apiKey("example-key").styleUrl("asset://example-style.json").minZoom(3).maxZoom(20);
        if (destination != null) {
            String[] point = destination.split(",");
            builder.destination(new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1])))
                    .routingServerUrl(System.getProperty("example.routing", "http://127.0.0.1:8080/"));
        } else {
            builder.route(exampleRoute());
        }
        ActivityController<NavigationActivity> controller = open(builder.build());
        NavigationActivity activity = controller.get();
        grantLocation(activity);

        ZenveTixMap[] map = new ZenveTixMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        boolean stop = Boolean.getBoolean("example.stop");
        double travelled = 0;
        Location fix = fix(START_LAT, START_LNG, 0);
        for (int second = 0; second < 300 && !activity.isFinishing(); second++) {
            feed(fix);
            System.out.println("t=" + second + "s " + screen(activity));
            GeoJsonSource line = map[0] == null ? null : (GeoJsonSource) map[0].getStyle().getSource("routLayerSource");
            if (stop && second == 5) {
                activity.findViewById(R.id.stop).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
                settle();
            } else if (line != null) {
                travelled += 12;
                fix = along(((LineString) line.getFeatureCollection().features().get(0).geometry()).coordinates(), travelled);
            }
        }
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println("finished: " + activity.isFinishing() + ", result "
                + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
                + ", reason " + (result == null ? null : result.getStringExtra("navigation_finish_reason")));
        controller.pause().stop().destroy();
        LocationService.reset();
    }

    /** Starts the screen as a host app does and lets it settle. */
    public static ActivityController<NavigationActivity> open(ZenveTixNavigationSettings settings) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("NAVIGATION_SETTINGS", settings);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Grants and delivers the location permission and creates the service that the screen starts. */
    public static void grantLocation(NavigationActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Delivers the fix through the platform's location manager and lets the screen settle. */
    public static void feed(Location fix) throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        settle();
    }

    /** North 400 m, then a right turn and east 300 m, in sub-steps of 100 m. */
    public static Route exampleRoute() {
        List<SubStep> steps = new ArrayList<>();
        double[] corner = Utility.travel(START_LAT, START_LNG, 400, 1, 0);
        addLeg(steps, START_LAT, START_LNG, corner[0], corner[1], 0, 4, "start");
        double[] end = Utility.travel(corner[0], corner[1], 300, 1, 90);
        addLeg(steps, corner[0], corner[1], end[0], end[1], 90, 3, "turn-right");
        Route route = new Route();
        route.setSubSteps(steps);
        route.setRouteType(RouteType.Fastest);
        route.setDistance(700);
        return route;
    }

    static void addLeg(List<SubStep> steps, double lat1, double lng1, double lat2, double lng2, int bearing, int parts, String instruction) {
        for (int i = 0; i < parts; i++) {
            SubStep step = new SubStep();
            step.pk = steps.size() + 1;
            step.start = new LatitLng(lat1 + (lat2 - lat1) * i / parts, lng1 + (lng2 - lng1) * i / parts);
            step.end = new LatitLng(lat1 + (lat2 - lat1) * (i + 1) / parts, lng1 + (lng2 - lng1) * (i + 1) / parts);
            step.bearing = bearing;
            step.distance = step.getLength();
            step.maxSpeed = 50;
            step.instruction = i == 0 ? instruction : null;
            steps.add(step);
        }
    }

    /** The fix at the given distance along the drawn route line, or at its end. */
    public static Location along(List<Point> line, double meters) {
        for (int i = 1; i < line.size(); i++) {
            Point a = line.get(i - 1), b = line.get(i);
            double length = Utility.distance(a.latitude(), a.longitude(), b.latitude(), b.longitude());
            double bearing = Utility.bearing(a.latitude(), a.longitude(), b.latitude(), b.longitude());
            if (meters <= length) {
                double[] at = Utility.travel(a.latitude(), a.longitude(), meters, 1, bearing);
                return fix(at[0], at[1], (float) bearing);
            }
            meters -= length;
        }
        Point last = line.get(line.size() - 1);
        return fix(last.latitude(), last.longitude(), 0);
    }

    public static Location fix(double lat, double lng, float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(12);
        location.setBearing(bearing);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Lets the engine's worker threads ("Thread-N") post back, running the main looper a frame at a
     * time until none is left, then runs it on to about 900 ms in all.
     */
    public static void settle() throws InterruptedException {
        long spent = 0;
        for (int i = 0; i < 200 && (i < 3 || workersRunning()); i++, spent += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, 900 - spent), TimeUnit.MILLISECONDS);
    }

    static boolean workersRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("Thread-"));
    }

    static String screen(Activity activity) {
        View speed = ((ViewGroup) activity.findViewById(R.id.speed)).getChildAt(0);
        return text(activity, R.id.nextInstruction) + " in " + text(activity, R.id.distanceToNextInstruction)
                + " (badge " + text(activity, R.id.distanceToNextInstruction2) + "), then "
                + text(activity, R.id.nextInstructionText) + " | " + text(activity, R.id.remainingTime) + ", "
                + text(activity, R.id.remainingDistance) + ", arrive " + text(activity, R.id.arrivalTime)
                + " | speed " + text(speed, R.id.speed) + "/" + text(speed, R.id.allowedSpeed)
                + " | " + text(activity, R.id.statusText);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "-" : String.valueOf(view.getText());
    }
}
