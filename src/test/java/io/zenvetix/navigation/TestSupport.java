package io.zenvetix.navigation;

import static org.robolectric.Shadows.shadowOf;


import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import io.zenvetix.navigation.activity.NavigationActivity;
import io.zenvetix.navigation.core.LocationService;
import io.zenvetix.navigation.core.VoiceOverManager;
import io.zenvetix.navigation.data.ZenveTixNavigationSettings;
import io.zenvetix.navigation.example.NavigationExample;
import io.zenvetix.navigation.observable.EventObservable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Host-side helpers: fresh singletons per test, the screen started as a host app starts it. */
public class TestSupport {
    /** Names of the voice clips played, in order. */
    public static final List<String> played = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        EventObservable.withType("LocationReceived").deleteObservers();
        LocationService.reset();
        Field instance = VoiceOverManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowChoreographer.setPaused(true);
        played.clear();
        Map<DataSource, String> clips = new HashMap<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String file : app().getAssets().list("voice/male/en")) {
            AssetFileDescriptor afd = app().getAssets().openFd("voice/male/en/" + file);
            clips.put(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), file.replace(".mp3", ""));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(clips.get(source));
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    public static ZenveTixNavigationSettings.ZenveTixNavigationSettingsBuilder settings() {
        return ZenveTixNavigationSettings.builder().apiKey("key").styleUrl("style-url").minZoom(3).maxZoom(20);
    }

    public static ActivityController<NavigationActivity> open(ZenveTixNavigationSettings settings) throws Exception {
        Intent intent = new Intent(app(), NavigationActivity.class).putExtra("NAVIGATION_SETTINGS", settings);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        NavigationExample.settle();
        return controller;
    }

    /** Grants and delivers the location permission and creates the service that the screen starts. */
    public static void grantLocation(NavigationActivity activity) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Robolectric.buildService(LocationService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    }

    public static void feed(Location fix) throws InterruptedException {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        NavigationExample.settle();
    }

    public static Location at(double lat, double lng) {
        return NavigationExample.fix(lat, lng, 0);
    }

    /**
     * Runs the main looper until the condition holds, for answers that come from other threads; each
     * step spans a frame, so a pending layout pass does not hold the posted answers back.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }
}
