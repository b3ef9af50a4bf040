/*
 * Foreground Android service that keeps location work running and exposes itself through a static
 * instance. onCreate records the instance, has LocationUpdateHelper start location updates and
 * promotes the service with a notification. onStartCommand seeds a LocationHandler from intent
 * extras once. getLastKnownLocation then fills that handler with the helper's userLocation, and
 * getCurrentLocation and setFirstLocationDetermined pass straight through to the helper.
 */
package io.zenvetix.navigation.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Observable;
import java.util.Observer;
import java.util.Optional;

public class LocationService extends Service implements Observer {
    /**
     * Set in onCreate and cleared by reset; null before the service has been created.
     */
    private static LocationService instance;
    private static final String APP_NOTIFICATION_CHANNEL = "doroob_notification_channel";
    private static final int NOTIFICATION_ID = 12345678;
    Location lastKnownLocation = null;
    LocationUpdateHelper locationUpdateHelper = new LocationUpdateHelper();
    LocationHandler locationHandler;
    public static LocationService getInstance() {
        return instance;
    }

    /**
     * Builds a "gps" Location at the given point with a fixed speed of 14 m/s, which is 50.4 km/h.
     */
    public static Location getLocation(double lat, double lng) {
        var location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(14);
        return location;
    }

    private Notification getNotification() {
        // Creating a channel whose id already exists has no further effect, so repeated calls only
        // rebuild the notification.
        NotificationChannel channel = new NotificationChannel(APP_NOTIFICATION_CHANNEL,
                APP_NOTIFICATION_CHANNEL,
                NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(this, APP_NOTIFICATION_CHANNEL)
                .setContentTitle("Navigation")
                .setContentText("App is Running on Background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, and then fixed fallback coordinates are used;
        // once a handler exists, later starts keep it.
        if (intent == null && locationHandler == null) {
            locationHandler = new LocationHandler(31.904961, 35.204383);
        } else if (locationHandler == null){
            // Missing extras default to 0.
            var lat = intent.getDoubleExtra("DEFAULT_LAT", 0);
            var lng = intent.getDoubleExtra("DEFAULT_LNG", 0);
            locationHandler = new LocationHandler(lat, lng);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Any failure here, including in startForeground, is only printed, and the service keeps
        // running without foreground status.
        try {
            locationUpdateHelper.injectLocationUpdate(getApplicationContext());
            startForeground(NOTIFICATION_ID, getNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationUpdateHelper.removeLocationUpdates();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public void getCurrentLocation(LocationListener locationListener) {
        locationUpdateHelper.getCurrentLocation(locationListener);
    }

    public LocationHandler getLastKnownLocation() {
        // Covers calls made before onStartCommand has created the handler, using fixed fallback
        // coordinates.
        if (locationHandler == null) {
            locationHandler = new LocationHandler(31.919240807476253, 35.20572971797661);
        }
        // The helper's userLocation replaces the stored location on every call, so while it is
        // null the seeded coordinates are lost and the handler holds null.
        locationHandler.setLocation(
                Optional.ofNullable(locationUpdateHelper).map(helper -> helper.userLocation).orElse(null)
        );
        return locationHandler;
    }

    public void setFirstLocationDetermined(boolean firstLocationDetermined) {
        locationUpdateHelper.firstLocationDetermined = firstLocationDetermined;
    }

    public static void reset() {
        // With no running instance there is nothing to tear down; onDestroy removes the location
        // updates and stops the re-feed timer.
        if (instance == null) return;
        instance.onDestroy();
        instance = null;
    }
}
