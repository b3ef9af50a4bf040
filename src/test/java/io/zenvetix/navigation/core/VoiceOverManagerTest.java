/*
 * Drives the VoiceOverManager singleton's clip queue, with TestSupport's played list recording
 * each clip as it starts and the main looper's clock deciding when clips finish. setUp resets
 * TestSupport, takes the shared instance and points it at the voice/male/en/ folder.
 */
package io.zenvetix.navigation.core;

import static io.zenvetix.navigation.TestSupport.app;
import static io.zenvetix.navigation.TestSupport.played;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.zenvetix.navigation.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceOverManagerTest {
    final List<String> finished = new ArrayList<>();
    VoiceOverManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        manager = VoiceOverManager.getInstance();
        manager.setVoiceOverPath("voice/male/en/");
    }

    void play(String clip) {
        // The completion listener records the clip name without ".mp3", so finished can be
        // compared with played.
        manager.playFile(app(), clip + ".mp3", player -> finished.add(clip));
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void clipsPlayOneAfterAnotherAndSkippedOrMissingOnesAreDropped() {
        // Of six queued names, "missing", "c", "z" and "null" are expected to be dropped. Only s
        // starts at once; after 350 ms s has finished and tl has started, and after another 350 ms
        // tl has finished too.
        play("missing");
        play("s");
        play("c");
        play("z");
        play("null");
        play("tl");
        assertEquals(List.of("s"), played);
        idle(350);
        assertEquals(List.of("s"), finished);
        assertEquals(List.of("s", "tl"), played);
        idle(350);
        assertEquals(List.of("s", "tl"), finished);
    }

    @Test
    public void aFourthWaitingClipCutsTheCurrentOneShort() {
        // s plays while a, a200 and a400 wait. Queuing a800 as a fourth waiting clip ends s at
        // once (its listener fires) and starts a.
        play("s");
        play("a");
        play("a200");
        play("a400");
        assertEquals(List.of("s"), played);
        play("a800");
        assertEquals(List.of("s"), finished);
        assertEquals(List.of("s", "a"), played);
    }

    @Test
    public void aDisabledVoicePlaysNothing() {
        manager.disableVoice();
        play("s");
        assertTrue(played.isEmpty());
    }
}
