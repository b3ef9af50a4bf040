/*
 * Plays voice prompts from app assets one at a time through a singleton's MediaPlayer, queuing
 * prompts that arrive while one is playing. playFile is the entry point: it routes audio to the
 * speaker, drops disabled or skipped requests, and either starts playback or appends to two
 * parallel queues of file names and completion listeners. Each finished or failed prompt pulls the
 * next queued pair. Asset paths are voiceOverPath followed by the file name, so setVoiceOverPath
 * must be called before playing.
 */
package io.zenvetix.navigation.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.util.ArrayList;
import java.util.List;

public class VoiceOverManager {

    private static volatile VoiceOverManager instance;

    private volatile MediaPlayer mediaPlayer;
    private final MediaPlayer soundEffectMP;
    /**
     * filesQueue and listenersQueue are always added to and removed from together, so index 0 of
     * each belongs to the same prompt.
     */
    private final List<String> filesQueue = new ArrayList<>();
    private final List<String> soundEffectsQueue = new ArrayList<>();
    private List<OnCompletionListener> listenersQueue = new ArrayList<>();
    OnCompletionListener currentListener = null;

    private boolean isVoiceEnabled = true;

    /**
     * Set from the start of a prompt until it completes or fails; playFile queues requests while
     * it is true.
     */
    private boolean isPlaying = false;
    private boolean isPlayingSoundEffect = false;

    private float voiceVolume = 1.0f;

    /**
     * Lazily creates the single instance with mode 1, so voice starts enabled at half volume.
     */
    public static synchronized VoiceOverManager getInstance() {
        if (instance == null) {
            instance = new VoiceOverManager(1);
        }
        return instance;
    }

    /**
     * Mode 0 disables voice. Mode 1 enables it and then lowers the volume to 0.5, since
     * enableVoice alone leaves 1.0. Any other value enables voice at full volume.
     */
    private VoiceOverManager(int voice) {

        if (voice == 0) {
            disableVoice();
        } else if (voice == 1) {
            enableVoice();
            setVoiceMid();
        } else {
            enableVoice();
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build());
        soundEffectMP = new MediaPlayer();
        soundEffectMP.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build());
    }


    /**
     * Runs under the lock of its callers. It opens the asset, prepares synchronously and starts
     * playback. On completion the player is stopped and reset so it can accept a new data source,
     * the prompt's listener runs, and the next queued prompt starts.
     */
    private synchronized void playFileNow(Context context, String uri, OnCompletionListener listener) {
        try {
            currentListener = listener;
            isPlaying = true;
            String filePath = getVoiceFilesPath() + uri;
            AssetFileDescriptor afd = context.getAssets().openFd(filePath);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(voiceVolume, voiceVolume);
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(mp -> {
                isPlaying = false;
                mp.stop();
                mp.reset();
                listener.onCompletion(mp);
                if (!filesQueue.isEmpty()) {
                    playFile(context, filesQueue.remove(0), listenersQueue.remove(0));
                }
            });
        } catch (Exception e) {
            // On any failure, such as a missing asset, the prompt is dropped without calling its
            // listener, the player is reset so it accepts the next data source, and the queue
            // moves on.
            e.printStackTrace();
            mediaPlayer.reset();
            isPlaying = false;
            if (!filesQueue.isEmpty()) {
                playFile(context, filesQueue.remove(0), listenersQueue.remove(0));
            }
        }
    }

    public synchronized void playFile(Context context, final String file, final OnCompletionListener onCompletionListener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        // Audio routing changes even when voice is disabled, because this check comes after it.
        if (!isVoiceEnabled)
            return;

        // These three names are skipped without being queued and without calling the listener.
        if (file.equalsIgnoreCase("z.mp3") || file.equalsIgnoreCase("null.mp3") || file.equalsIgnoreCase("c.mp3"))
            return;
        try {
            // Check if the mediaPlayer is currently playing audio

            if (isPlaying) {
                filesQueue.add(file);
                listenersQueue.add(onCompletionListener);
                // A fourth waiting prompt preempts the current one: it is stopped, its listener is
                // told it finished, and the oldest queued prompt starts. For example, with three
                // prompts waiting, a new request makes four and playback jumps to the first of
                // them.
                if (filesQueue.size() > 3) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    if (currentListener != null) {
                        currentListener.onCompletion(mediaPlayer);
                    }

                    playFileNow(context, filesQueue.remove(0), listenersQueue.remove(0));
                }
                return;
            }
            playFileNow(context, file, onCompletionListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getVoiceFilesPath() {
        return voiceOverPath;
    }

    String voiceOverPath;

    public void setVoiceOverPath(String voiceOverPath) {
        this.voiceOverPath = voiceOverPath;
    }

    public void disableVoice() {
        isVoiceEnabled = false;
    }

    public void setVoiceMid() {
        voiceVolume = 0.5f;
    }

    public void enableVoice() {
        isVoiceEnabled = true;
        voiceVolume = 1.0f;
    }
}
