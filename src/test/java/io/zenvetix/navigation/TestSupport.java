/*
 * Shared Robolectric helpers for the navigation tests. reset() returns the static singletons, the
 * LocationReceived channel and played to a clean state, and hooks the shadow media player so every
 * voice clip it is asked about is recorded by name. settings() and at() build the common inputs,
 * and waitFor() pumps the main looper while work finishes on other threads. reset() must run
 * before each test, because all this state is static and outlives a test.
 */
package io.zenvetix.navigation;

import static org.robolectric.Shadows.shadowOf;


import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.os.Looper;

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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Host-side helpers: fresh singletons per test, settings and fixes for the screen. */
public class TestSupport {
    /** Names of the voice clips played, in order. */
    public static final List<String> played = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        EventObservable.withType("LocationReceived").deleteObservers();
        LocationService.reset();
        // VoiceOverManager keeps its singleton in a private static field, so it is nulled by
        // reflection to make the next test build a fresh one.
        Field instance = VoiceOverManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowChoreographer.setPaused(true);
        played.clear();
        Map<DataSource, String> clips = new HashMap<>();
        // Asset file descriptors are keyed by their start offset, so each clip opened from the
        // assets gets its own key, and it matches the source the player builds for that clip.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String file : app().getAssets().list("voice/male/en")) {
            AssetFileDescriptor afd = app().getAssets().openFd("voice/male/en/" + file);
            clips.put(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), file.replace(".mp3", ""));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Records the clip name for each source the player asks about; a source from outside
            // voice/male/en adds null. Every clip gets a 300 ms length and no preparation delay.
            played.add(clips.get(source));
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    public static ZenveTixNavigationSettings.ZenveTixNavigationSettingsBuilder settings() {
        return ZenveTixNavigationSettings.builder().apiKey("key").styleUrl("style-url").minZoom(3).maxZoom(20);
    }

    public static Location at(double lat, double lng) {
        return NavigationExample.fix(lat, lng, 0);
    }

    /**
     * Runs the main looper until the condition holds, for answers that come from other threads; each
     * step spans a frame, so a pending layout pass does not hold the posted answers back.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 200 rounds, about 5 s of real sleep and 4 s of looper time;
        // callers assert afterwards, so a timeout shows up as a failed assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }
}
