/*
 * Contract for a location source: initialize it with a Context, register one update listener,
 * request a single current fix, and remove the updates when the owner ends.
 */
package io.zenvetix.navigation.core;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public interface LocationFactory {
    Task<Location> getLastKnownLocation();

    void setLocationUpdateListener(LocationUpdateListener locationUpdateListener);

    void initLocationService(Context context);

    void removeLocationUpdates();
}
