/*
 * Supplies device positions from the fused location provider through the LocationFactory contract.
 * initLocationService must run first: it creates the client, builds a one-second high-accuracy
 * request and registers a callback that forwards each batch's newest fix to the listener set by
 * setLocationUpdateListener. getLastKnownLocation asks the same client for one fresh fix, returned
 * as a Task.
 */
package io.zenvetix.navigation.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

public class GoogleLocationService implements LocationFactory {
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    LocationUpdateListener locationUpdateListener;
    private Location lastLocation;

    @Override
    @SuppressLint("MissingPermission")
    public Task<Location> getLastKnownLocation() {
        // Needs initLocationService to have run, or the client field is still null; with a null
        // cancellation token the request cannot be cancelled from here.
        return fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null);
    }

    @Override
    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void initLocationService(Context context) {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // Updates come at most once a second and only after a move of at least 1 m;
        // setWaitForAccurateLocation(false) lets early low-accuracy fixes through.
        LocationRequest locationRequest =
                new LocationRequest.Builder(1000)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setWaitForAccurateLocation(false)
                        .setMinUpdateIntervalMillis(1000)
                        .setMinUpdateDistanceMeters(1f)
                        .setIntervalMillis(1000).build();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                // Empty results are dropped rather than passed on as null.
                if (location == null) return;

                lastLocation = location;

                // There is no null check, so a listener must be set before the first update
                // arrives.
                locationUpdateListener.onLocationChanged(lastLocation);
            }
        };
        // With neither fine nor coarse permission granted the method returns without registering
        // and nothing here retries it; the callback built above then never runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @Override
    public void removeLocationUpdates() {
        if (fusedLocationProviderClient != null && locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }
}
