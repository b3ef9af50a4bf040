/*
 * Supplies fixes from Android's LocationManager. initLocationService registers this object for
 * updates from GPS, or from the network provider when GPS is off, and each fix is forwarded to the
 * LocationUpdateListener set beforehand. getLastKnownLocation picks the most accurate cached fix
 * among enabled providers and wraps it in a Task that is already complete, so callers read its
 * result synchronously instead of waiting on listeners.
 */
package io.zenvetix.navigation.core;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.Context.LOCATION_SERVICE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class NativeLocationService implements LocationListener, LocationFactory {
    LocationManager locationManager;
    /**
     * Receives every fix through onLocationChanged; fixes arriving before it is set are dropped.
     */
    private LocationUpdateListener locationUpdateListener;

    @Override
    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initLocationService(Context context) {
        // Without fine or coarse permission nothing is registered and locationManager stays null,
        // so getLastKnownLocation then returns null instead of a Task.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // check status of network and gps.
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off nothing is requested, and enabling one later brings no fixes
            // because the provider callbacks below do nothing.
            if (!isNetworkEnabled && !isGPSEnabled) {
                // no provider is enabled
            } else {
                // starting listener.
                if (isGPSEnabled) {


                    // LocationManager picks the provider best matching these criteria: fine
                    // position with required speed and bearing. Updates use a 250 ms minimum
                    // interval and 5 m minimum distance and arrive on the main looper.
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setBearingRequired(true);
                    criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
                    criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                    criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
                    criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
                    criteria.setSpeedRequired(true);
                    locationManager.requestLocationUpdates(250, 5, criteria, this, Looper.getMainLooper());
                } else {
                    // Network fallback with the same thresholds; this overload delivers callbacks
                    // on the calling thread's Looper, so the caller's thread needs one.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            250,
                            5, this);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; the caller gets no error and simply receives no fixes.
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public Task<Location> getLastKnownLocation() {
        // Null before initLocationService has obtained a LocationManager, rather than an empty
        // Task.
        if (locationManager == null) return null;
        Location lastLocation = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (lastLocation == null) {
                lastLocation = location;
            } else {
                // A lower getAccuracy value is a tighter radius, so between fixes reporting 30 and
                // 12 the 12 one wins; on a tie the provider seen first stays.
                if (location.getAccuracy() < lastLocation.getAccuracy()) {
                    lastLocation = location;
                }
            }
        }
        final Location finalLocation = lastLocation;
        // Always complete and successful with a possibly null result. addOnCompleteListener stores
        // the listener and returns the task but never calls it, so callers must read getResult
        // right away.
        return new Task<Location>() {

            OnCompleteListener<Location> onCompleteListener;

            @Override
            public boolean isComplete() {
                return true;
            }

            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Nullable
            @Override
            public Location getResult() {
                return finalLocation;
            }

            @Nullable
            @Override
            public <X extends Throwable> Location getResult(@NonNull Class<X> aClass) throws X {
                // The typed getResult, getException and all success and failure registrations
                // return null, so nothing can be chained from them.
                return null;
            }

            @Nullable
            @Override
            public Exception getException() {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnSuccessListener(@NonNull OnSuccessListener<? super Location> onSuccessListener) {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super Location> onSuccessListener) {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super Location> onSuccessListener) {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnFailureListener(@NonNull OnFailureListener onFailureListener) {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener onFailureListener) {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener onFailureListener) {
                return null;
            }

            @NonNull
            @Override
            public Task<Location> addOnCompleteListener(@NonNull OnCompleteListener<Location> onCompleteListener) {
                this.onCompleteListener = onCompleteListener;
                return this;
            }

        };
    }

    @Override
    public void removeLocationUpdates() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    /**
     * Forwards each LocationManager fix unchanged to the registered listener.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (locationUpdateListener != null)
            locationUpdateListener.onLocationChanged(location);
    }

    /**
     * Status and provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
