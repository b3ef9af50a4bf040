/*
 * Turns raw position fixes into a smoothed user location and publishes it on the
 * "LocationReceived" event channel. injectLocationUpdate must run first: it picks a Google or
 * native LocationFactory, gives it a listener and seeds userLocation from the last known fix. Each
 * later fix goes through the listener. The listener re-arms a one-second timer, filters the fix
 * against userLocation in processLocation, moves it forward with Utility.travel, and lets
 * BearingManager replace its position and bearing. userLocation is the state shared by the timer,
 * processLocation and getCurrentLocation.
 */
package io.zenvetix.navigation.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.CountDownTimer;

import com.google.android.gms.tasks.Task;

import io.zenvetix.navigation.observable.EventObservable;
import io.zenvetix.navigation.observable.MessageConst;
import io.zenvetix.navigation.utils.Utility;

import java.util.Optional;

public class LocationUpdateHelper {

    LocationUpdateListener locationUpdateListener;
    /**
     * Set once a last known fix has been stored; until then fixes bypass processLocation and the
     * forward step and go straight to BearingManager.
     */
    public boolean firstLocationDetermined = false;

    LocationFactory locationFactory;
    private Location mockLocation = null;
    CountDownTimer locationTimer = null;

    /**
     * Last published position; overwritten by the listener and the last-known callbacks, and read
     * by processLocation as the source of fallback speed and bearing.
     */
    public Location userLocation = null;
    BearingManager bearingManager = new BearingManager();

    /**
     * Cancels any pending countdown so only one timer exists; the caller starts it. If a full
     * second passes with no new fix, onFinish feeds a copy of userLocation back into the listener,
     * which re-arms the timer, so the position keeps being advanced once per second until fixes
     * resume.
     */
    private void resetTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
        }
        locationTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (userLocation != null) {
                    Location location = new Location(userLocation);
                    Optional.ofNullable(locationUpdateListener).ifPresent(listener -> listener.onLocationChanged(location));
                }
            }
        };

    }

    private void notifyLocation(Location location) {
        EventObservable.withType(MessageConst.LocationReceived).notifyData(location);
    }

    /**
     * Thresholds: horizontal accuracy under 15 m, speed accuracy under 10 m/s, bearing accuracy
     * under 20 degrees. With a good position the fix's coordinates are kept and any untrusted
     * speed or bearing comes from userLocation, which must therefore be non-null.
     */
    public Location processLocation(Location location) {
        boolean bearingAccuracy = location.hasBearingAccuracy() && location.getBearingAccuracyDegrees() < 20;
        boolean speedAccuracy = location.hasSpeedAccuracy() && location.getSpeedAccuracyMetersPerSecond() < 10;
        if (location.hasAccuracy() && location.getAccuracy() < 15) {
            if (location.hasSpeed() && speedAccuracy) {
                if (location.hasBearing() && bearingAccuracy) {
                    return location;
                } else {
                    // For example, accuracy 8 m with good speed but bearing accuracy 35 degrees
                    // gives a new Location with the fix's coordinates and speed and userLocation's
                    // bearing.
                    Location location1 = new Location("");
                    location1.setLatitude(location.getLatitude());
                    location1.setLongitude(location.getLongitude());
                    location1.setSpeed(location.getSpeed());
                    location1.setBearing(userLocation.getBearing());
                    return location1;
                }
            } else if (location.hasBearing() && bearingAccuracy) {
                Location location1 = new Location("");
                location1.setLatitude(location.getLatitude());
                location1.setLongitude(location.getLongitude());
                location1.setSpeed(userLocation.getSpeed());
                location1.setBearing(location.getBearing());
                return location1;
            } else {
                Location location1 = new Location("");
                location1.setLatitude(location.getLatitude());
                location1.setLongitude(location.getLongitude());
                location1.setSpeed(userLocation.getSpeed());
                location1.setBearing(userLocation.getBearing());
                return location1;
            }
        }
        // bearing and speed are accurate, location is not accurate
        if (location.hasSpeed() && location.hasBearing() && bearingAccuracy && speedAccuracy) {
            double[] loc = Utility.travel(userLocation.getLatitude(), userLocation.getLongitude(), location.getSpeed(), 1.0, location.getBearing());
            location.setLatitude(loc[0]);
            location.setLongitude(loc[1]);
            return location;
        }
        return null;
    }

    public void injectLocationUpdate(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        locationUpdateListener = location -> {
            // While mockLocation is set, the fix only receives its coordinates and bearing, and
            // userLocation becomes mockLocation itself; the timer, smoothing and event are
            // skipped.
            if (mockLocation != null) {
                location.setLatitude(mockLocation.getLatitude());
                location.setLongitude(mockLocation.getLongitude());
                location.setBearing(mockLocation.getBearing());
                userLocation = mockLocation;
                return;
            }

            // processing location.
            resetTimer();
            locationTimer.start();
            if (firstLocationDetermined && userLocation != null) {
                Location possibleLocation = processLocation(location);
                // A fix with a poor position that processLocation kept has already been advanced
                // by its travel case.
                boolean advanced = possibleLocation != null && !(location.hasAccuracy() && location.getAccuracy() < 15);
                if (possibleLocation == null) {
                    // When userLocation is the fallback, the lines below move that same object in
                    // place before userLocation is reassigned.
                    possibleLocation = userLocation;
                }
                if (possibleLocation == null) return;
                // Advances the chosen location by its own speed, 1.0 and bearing.
                if (!advanced) {
                    double[] loc = Utility
                            .travel(possibleLocation.getLatitude(), possibleLocation.getLongitude(), possibleLocation.getSpeed(), 1.0, possibleLocation.getBearing());
                    possibleLocation.setLatitude(loc[0]);
                    possibleLocation.setLongitude(loc[1]);
                }
                location = possibleLocation;
            }
            Location temp = new Location(location);


            bearingManager.addLocation(location);
            float bearing = bearingManager.getLastBearing();
            // A last bearing of -1 means BearingManager has none yet; otherwise its processed
            // coordinates and bearing replace the fix's in the published copy.
            if (bearing != -1) {
                temp.setLatitude(bearingManager.getProcessedLocation().getLatitude());
                temp.setLongitude(bearingManager.getProcessedLocation().getLongitude());
                temp.setBearing(bearing);
            }
            userLocation = temp;
            EventObservable.withType(MessageConst.LocationReceived).notifyData(userLocation);
        };

        if (Utility.isGooglePlayServicesAvailable(context)) {
            locationFactory = new GoogleLocationService();
        } else {
            locationFactory = new NativeLocationService();
        }
        locationFactory.setLocationUpdateListener(locationUpdateListener);

        locationFactory.initLocationService(context);

        // For NativeLocationService this completion listener is only stored and never invoked, so
        // that service relies on the immediate check below. A failed or empty task, or one that
        // ends after another has stored the first fix, leaves userLocation as it is.
        locationFactory.getLastKnownLocation()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null && !firstLocationDetermined) {
                        userLocation = task.getResult();
                        // set this first position immediately.
                        Location temp = new Location(userLocation);
                        firstLocationDetermined = true;
                        notifyLocation(temp);
                    }
                });

        Task<Location> lastKnownLocationTask = locationFactory.getLastKnownLocation();
        // A task that has already finished with a result is used at once, which covers the native
        // always-complete task; otherwise a listener waits for a successful, uncanceled, non-null
        // result.
        if (lastKnownLocationTask.isComplete() && lastKnownLocationTask.isSuccessful() && lastKnownLocationTask.getResult() != null) {
            // in case of success, notify
            userLocation = lastKnownLocationTask.getResult();
            Location temp = new Location(userLocation);
            firstLocationDetermined = true;
            notifyLocation(temp);
        } else {
            locationFactory.getLastKnownLocation()
                    .addOnCompleteListener(task -> {
                        if (task.isComplete() && task.isSuccessful() && !task.isCanceled() && task.getResult() != null
                                && !firstLocationDetermined) {
                            // in case of success, notify
                            userLocation = task.getResult();
                            Location temp = new Location(userLocation);
                            firstLocationDetermined = true;
                            notifyLocation(temp);
                        }
                    });
        }
    }


    /**
     * Removes the location source's updates and stops the re-feed timer; the service calls it when
     * it is destroyed.
     */
    public void removeLocationUpdates() {
        Optional.ofNullable(locationFactory).ifPresent(LocationFactory::removeLocationUpdates);
        Optional.ofNullable(locationTimer).ifPresent(CountDownTimer::cancel);
    }

    /**
     * Requires locationFactory from injectLocationUpdate. Hands listener a copy of the last known
     * fix, at once or on completion, and stores it as userLocation without publishing an event;
     * nothing is delivered when there is no fix.
     */
    public void getCurrentLocation(LocationListener listener) {
        Task<Location> locationTask = locationFactory.getLastKnownLocation();
        if (locationTask.isComplete() && locationTask.isSuccessful() && locationTask.getResult() != null) {
            // in case of success, notify
            userLocation = locationTask.getResult();
            listener.onLocationChanged(new Location(userLocation));

        } else {
            locationFactory.getLastKnownLocation()
                    .addOnCompleteListener(task -> {
                        // A failed task has no result to read.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null) {
                            userLocation = task.getResult();
                            listener.onLocationChanged(new Location(userLocation));
                        }
                    });
        }
    }

}
