/*
 * Robolectric tests for the location pipeline under LocationService. They cover the service fed by
 * the shadow LocationManager, the fix correction in LocationUpdateHelper, BearingManager with its
 * RamerDouglasPeucker simplification, and GoogleLocationService over a mocked fused client. Every
 * fix that leaves the pipeline is read from the LocationReceived channel into published, so the
 * tests count and inspect what observers would see. The fused-client tests replace the Play
 * Services statics with Mockito static mocks, which hold only inside their try blocks.
 */
package io.zenvetix.navigation.core;

import static io.zenvetix.navigation.TestSupport.app;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.zenvetix.navigation.TestSupport;
import io.zenvetix.navigation.observable.EventObservable;
import io.zenvetix.navigation.observable.ObservableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    final List<Location> published = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // reset() has already removed earlier observers, so published holds only what reaches the
        // channel during this test.
        EventObservable.withType("LocationReceived").addObserver((o, model) -> published.add((Location) ((ObservableModel) model).getData()));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Location fix(double lat, double lng, float speed, float bearing, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        // Speed and bearing accuracies of 1 m/s and 5 degrees count as good; tests raise them to
        // 20 and 35 to mark a value as untrustworthy.
        location.setSpeedAccuracyMetersPerSecond(1);
        location.setBearingAccuracyDegrees(5);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    static void simulate(LocationManager manager, Location fix) {
        // Advancing the clock 300 ms first keeps successive fixes apart in time; the idle
        // afterwards runs the listeners posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServicePublishesPlatformFixesAndRefeedsTheLastEachSecond() throws Exception {
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, new Intent()
                .putExtra("DEFAULT_LAT", 31.9).putExtra("DEFAULT_LNG", 35.2)).create().startCommand(0, 1);
        LocationService service = controller.get();
        assertSame(service, LocationService.getInstance());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(31.9, service.locationHandler.location.getLatitude(), 0);

        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        simulate(manager, fix(31.9, 35.2, 10, 0, 5));
        simulate(manager, fix(31.9001, 35.2, 10, 0, 5));
        assertEquals(2, published.size());
        // The second fix lies due north of the first, so its bearing is about 0.
        assertEquals(0, published.get(1).getBearing(), 0.5);

        // With no new fix for over a second, the last one is published again as the third entry.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(3, published.size());
        assertEquals(published.get(1).getLatitude(), published.get(2).getLatitude(), 1e-9);
        assertSame(service.locationUpdateHelper.userLocation, service.getLastKnownLocation().location);

        // Once the first location is marked determined, the fix that is published lies 10 m,
        // within 1 m, from the raw fix, so it is not the raw fix itself.
        service.setFirstLocationDetermined(true);
        simulate(manager, fix(31.9002, 35.2, 10, 0, 5));
        Location advanced = published.get(published.size() - 1);
        assertEquals(10, advanced.distanceTo(fix(31.9002, 35.2, 10, 0, 5)), 1);
        // A far-off fix with 40 m accuracy is not published as it is; the published point is 10 m
        // on from the previous one, the fix's 10 m/s over one second.
        simulate(manager, fix(31.5, 35.5, 10, 0, 40));
        assertEquals("a fix with a poor position moves on one second", 10, published.get(published.size() - 1).distanceTo(advanced), 1);

        Location[] current = new Location[1];
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.95, 35.25, 0, 0, 3));
        // The answer comes from the last known GPS location and is delivered before the call
        // returns, so current[0] can be read straight away.
        service.getCurrentLocation(location -> current[0] = location);
        assertEquals(31.95, current[0].getLatitude(), 0);

        controller.destroy();
        // Destroy unregisters the platform listener and stops the once-a-second republishing.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        int count = published.size();
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(count, published.size());
    }

    static LocationUpdateHelper injected(FusedLocationProviderClient client) {
        GoogleApiAvailability availability = mock(GoogleApiAvailability.class);
        // Availability reports success, so the helper uses the mocked fused client.
        when(availability.isGooglePlayServicesAvailable(any(Context.class))).thenReturn(ConnectionResult.SUCCESS);
        LocationUpdateHelper helper = new LocationUpdateHelper();
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class);
             MockedStatic<GoogleApiAvailability> apis = mockStatic(GoogleApiAvailability.class)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Context.class))).thenReturn(client);
            apis.when(GoogleApiAvailability::getInstance).thenReturn(availability);
            // Injection must happen inside the try, because the static mocks end when it closes;
            // the helper keeps the client it got here.
            helper.injectLocationUpdate(app());
        }
        return helper;
    }

    @Test
    public void pendingFusedFixesPublishTheFirstOnceAndFailuresNothing() {
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        TaskCompletionSource<Location> failing = new TaskCompletionSource<>(), found = new TaskCompletionSource<>();
        // Each stub is in place before the matching injection, so the first helper gets the
        // failing task and the second gets the found one.
        when(client.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)).thenReturn(failing.getTask());
        injected(client).getCurrentLocation(location -> fail());
        when(client.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)).thenReturn(found.getTask());
        LocationUpdateHelper helper = injected(client);

        // The failed task must neither publish nor call back; the found one publishes exactly once
        // and marks the second helper's first location as determined. Task listeners run on the
        // main looper, hence the idle.
        failing.setException(new IllegalStateException("no fix"));
        found.setResult(fix(31.9, 35.2, 0, 0, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, published.size());
        assertTrue(helper.firstLocationDetermined);
    }

    @Test
    public void processLocationKeepsTrustedValuesAndBorrowsTheRest() {
        LocationUpdateHelper helper = new LocationUpdateHelper();
        // The previous fix supplies speed 7 and bearing 90 for any value the new fix cannot be
        // trusted on.
        helper.userLocation = fix(31.9, 35.2, 7, 90, 5);

        Location good = fix(31.91, 35.21, 10, 0, 5);
        assertSame(good, helper.processLocation(good));

        Location badBearing = fix(31.91, 35.21, 10, 0, 5);
        // Bearing accuracy 35 takes the previous bearing of 90 and keeps the fix's speed of 10;
        // speed accuracy 20 does the reverse, and both together keep only the new position.
        badBearing.setBearingAccuracyDegrees(35);
        assertEquals(90, helper.processLocation(badBearing).getBearing(), 0);
        assertEquals(10, helper.processLocation(badBearing).getSpeed(), 0);

        Location badSpeed = fix(31.91, 35.21, 10, 0, 5);
        badSpeed.setSpeedAccuracyMetersPerSecond(20);
        assertEquals(7, helper.processLocation(badSpeed).getSpeed(), 0);
        assertEquals(0, helper.processLocation(badSpeed).getBearing(), 0);

        badSpeed.setBearingAccuracyDegrees(35);
        Location neither = helper.processLocation(badSpeed);
        assertEquals(7, neither.getSpeed(), 0);
        assertEquals(90, neither.getBearing(), 0);
        assertEquals(31.91, neither.getLatitude(), 0);

        // Position accuracy 40 replaces the position with one 10 m from the previous fix, matching
        // the fix's own 10 m/s.
        Location inaccurate = fix(31.5, 35.5, 10, 0, 40);
        Location travelled = helper.processLocation(inaccurate);
        assertEquals(10, travelled.distanceTo(helper.userLocation), 0.1);

        inaccurate.setBearingAccuracyDegrees(35);
        // A poor position together with a poor bearing leaves nothing to build on, so the fix is
        // dropped as null.
        assertNull(helper.processLocation(inaccurate));
    }

    @Test
    public void bearingComesFromTheSimplifiedRecentTrack() {
        BearingManager manager = new BearingManager();
        manager.addLocation(fix(31.9, 35.2, 10, 0, 5));
        // A single fix gives no bearing yet, which is reported as -1.
        assertEquals(-1, manager.getLastBearing(), 0);
        manager.addLocation(fix(31.90005, 35.20000001, 10, 0, 5));
        manager.addLocation(fix(31.9001, 35.2, 10, 0, 5));
        // A fix at 0.1 m/s is not added to the recent track.
        manager.addLocation(fix(31.9001, 35.2001, 0.1f, 0, 5));
        assertEquals("a slow fix is dropped with three held", 3, manager.lastAccurateLocations.size());
        manager.addLocation(fix(31.9001, 35.2001, 10, 0, 5));
        // The last move is due east, so the bearing from the track is 90.
        assertEquals(90, manager.getLastBearing(), 1);
        assertEquals(35.2001, manager.getProcessedLocation().getLongitude(), 1e-9);
        Location slow = fix(31.9002, 35.2001, 0.1f, 0, 5);
        manager.addLocation(slow);
        assertNotSame("a slow fix is dropped with four held", slow, manager.getProcessedLocation());
    }

    @Test
    public void ramerDouglasPeuckerDropsPointsWithinTheToleranceAndKeepsTheEnds() {
        Location a = fix(0, 0, 0, 0, 0), b = fix(0.000001, 1, 0, 0, 0), c = fix(0, 2, 0, 0, 0), d = fix(1, 3, 0, 0, 0);
        // b is only 0.000001 off the line from a to c, within the 1e-5 tolerance, so it is
        // dropped; c stays because d turns away from that line, and with a, b, c alone only the
        // ends remain.
        assertEquals(Arrays.asList(a, c, d), RamerDouglasPeucker.douglasPeucker(Arrays.asList(a, b, c, d), 1e-5));
        assertEquals(Arrays.asList(a, c), RamerDouglasPeucker.douglasPeucker(Arrays.asList(a, b, c), 1e-5));
    }

    @Test
    public void theFusedProviderForwardsTheNewestFixOfEachBatch() {
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        GoogleLocationService service = new GoogleLocationService();
        List<Location> received = new ArrayList<>();
        service.setLocationUpdateListener(received::add);
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Context.class))).thenReturn(client);
            service.initLocationService(app());
        }
        ArgumentCaptor<LocationCallback> callback = ArgumentCaptor.forClass(LocationCallback.class);
        ArgumentCaptor<LocationRequest> request = ArgumentCaptor.forClass(LocationRequest.class);
        verify(client).requestLocationUpdates(request.capture(), callback.capture(), isNull());
        // Updates are requested every 1000 ms with no looper argument.
        assertEquals(1000, request.getValue().getIntervalMillis());

        Location older = fix(1, 1, 0, 0, 5), newer = fix(2, 2, 0, 0, 5);
        callback.getValue().onLocationResult(LocationResult.create(Arrays.asList(older, newer)));
        // Of a two-fix batch, only the last and newest reaches the listener.
        assertEquals(List.of(newer), received);

        @SuppressWarnings("unchecked") Task<Location> task = mock(Task.class);
        when(client.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)).thenReturn(task);
        // getLastKnownLocation hands back the high-accuracy current-location task as it is.
        assertSame(task, service.getLastKnownLocation());

        service.removeLocationUpdates();
        // Removal passes the same callback that was registered.
        verify(client).removeLocationUpdates(callback.getValue());
    }
}
