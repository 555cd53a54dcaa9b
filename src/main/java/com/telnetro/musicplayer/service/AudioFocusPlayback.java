/*
 * Subclasses supply the real player through onStart, onPause, onStop and the abstract accessors,
 * while callers use only the final play, pause and stop. These wrap each action with audio-focus
 * requests and with registering or removing the noisy-audio receiver, and the inner focus listener
 * calls back into them. The pausedByFocusLoss flag ties a transient focus loss to the later
 * regain, so playback resumes only when the loss, not the user, paused it.
 */
package com.telnetro.musicplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Base player that requests audio focus before playing, reacts to audio focus changes
 * and pauses when audio becomes noisy.
 */
public abstract class AudioFocusPlayback {
    private static final IntentFilter NOISY_FILTER = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private final Context context;
    private final AudioFocusListener focusHelper;
    private final AudioManager audioManager;

    /**
     * Tracks registration so that repeated play or pause calls never register twice and never
     * unregister a receiver that is not registered, which throws.
     */
    private boolean receiverRegistered = false;
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) && isPlaying()) {
                pause();
            }
        }
    };
    private boolean pausedByFocusLoss = false;

    public AudioFocusPlayback(Context context) {
        // Uses the application context, so the receiver is registered on a context that lives as
        // long as the process.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        focusHelper = new AudioFocusListener();
    }

    public abstract void setVolume(float volume);

    public abstract void setMetadata(MediaMetadataCompat metadata);

    public abstract MediaMetadataCompat getMetadata();

    public abstract void seekTo(long position);

    public abstract boolean isPlaying();

    public final void play() {
        // If focus is refused, nothing starts and the receiver stays off.
        if (focusHelper.requestFocus()) {
            registerNoisyReceiver();
            onStart();
        }
    }

    public final void pause() {
        // After a transient loss, focus stays requested, so the system can later send
        // AUDIOFOCUS_GAIN to resume playback.
        if (!pausedByFocusLoss)
            focusHelper.abandonFocus();
        unregisterNoisyReceiver();
        onPause();
    }

    public final void stop() {
        focusHelper.abandonFocus();
        unregisterNoisyReceiver();
        onStop();
    }

    protected abstract void onStart();

    protected abstract void onPause();

    protected abstract void onStop();

    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, NOISY_FILTER);
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    private final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        private boolean requestFocus() {
            return audioManager.
                    requestAudioFocus(this,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        private void abandonFocus() {
            audioManager.abandonAudioFocus(this);
        }

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Example: another app takes focus with AUDIOFOCUS_LOSS_TRANSIENT, playback
                    // pauses and the flag is set; when focus returns, play resumes it. If the
                    // player was only ducked and kept playing, the volume goes back from 0.2 to
                    // full.
                    if (pausedByFocusLoss && !isPlaying()) {
                        play();
                    } else if (isPlaying()) {
                        setVolume(1.0f);
                    }
                    pausedByFocusLoss = false;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Clearing the flag means a later AUDIOFOCUS_GAIN will not restart the
                    // playback this stop ends.
                    audioManager.abandonAudioFocus(this);
                    pausedByFocusLoss = false;
                    stop();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Keeps playing at reduced volume; AUDIOFOCUS_GAIN restores it to 1.0.
                    setVolume(0.2f);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        pausedByFocusLoss = true;
                        pause();
                    }
                    break;
            }
        }
    }
}
