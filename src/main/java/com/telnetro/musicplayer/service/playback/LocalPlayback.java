/*
 * Plays one local MP3 at a time with a single MediaPlayer and reports each change to a
 * PlaybackListener as a PlaybackStateCompat. setMetadata resolves the media id to a file name and
 * hands it to playTrack, which either resumes the current player or releases it and loads the file
 * from the configured music directory. Every start, pause, stop, seek and track end goes through
 * updateState, which stores the state, derives the allowed actions from it and picks the reported
 * position. The stopRequested and seekPosition fields carry a stop, or a seek made while paused,
 * forward to the next load or state report.
 */
package com.telnetro.musicplayer.service.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import com.telnetro.musicplayer.R;
import com.telnetro.musicplayer.service.AudioFocusPlayback;
import com.telnetro.musicplayer.service.PlaybackListener;
import com.telnetro.musicplayer.service.config.PlayerSettings;
import com.telnetro.musicplayer.service.media.AlbumArtLoader;

import java.io.File;

public final class LocalPlayback extends AudioFocusPlayback {
    private MediaPlayer mediaPlayer;
    private final Context context;
    /**
     * Name of the loaded track without the ".mp3" suffix; compared with the next request to choose
     * between resuming and reloading.
     */
    private String fileName;
    /**
     * Last state passed to updateState; it starts at 0, which matches no case in
     * getAvailableActions and so gets the default action set.
     */
    private int state;
    private boolean stopRequested;
    private PlaybackListener callback;
    private MediaMetadataCompat metadata;
    /**
     * Position requested by a seek while not playing, or -1 for none; it is reported instead of
     * the player's position until a playing state is reported.
     */
    private int seekPosition = -1;


    public LocalPlayback(Context context, PlaybackListener callback) {
        super(context);
        // Only the application context is kept; it is used for the error toasts and their string.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Builds a player only when none exists, so the completion listener is attached once per
     * player.
     */
    private void createMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At track end the state is reported as paused, not stopped, so stopRequested
                    // stays false and the player is kept.
                    updateState(PlaybackStateCompat.STATE_PAUSED);
                    callback.onSessionDestroyed();
                }
            });
        }
    }


    @Override
    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        String mediaId = metadata.getDescription().getMediaId();
        assert mediaId != null;
        playTrack(AlbumArtLoader.resolve(mediaId));
    }

    @Override
    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    private void playTrack(String fileName) {

        // Asking again for the loaded file only resumes the existing player; the first call, a
        // different file or a failed load (no player) reloads.
        boolean shouldPlayTrack = (this.fileName == null || mediaPlayer == null || !fileName.equals(this.fileName));

        // A stop has released the player, so even the same file must be reloaded. The flag is
        // cleared so one stop forces exactly one reload.
        if (stopRequested) {
            stopRequested = false;
            shouldPlayTrack = true;
        }

        if (!shouldPlayTrack) {
            if (!isPlaying()) {
                play();
            }
            return;
        }

        // The old player is released before the name changes, so a failed load below leaves
        // mediaPlayer null and the next request reloads.
        releaseMediaPlayer();
        this.fileName = fileName;
        createMediaPlayer();

        try {
            // Directory "/music" and file "a1" give "/music/a1.mp3". An unset directory throws
            // IllegalStateException inside this try, so it shows the error toast.
            mediaPlayer.setDataSource(PlayerSettings.getMusicDirectory() + File.separator + this.fileName + ".mp3");
        } catch (Exception e) {
            releaseMediaPlayer();
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // prepare() is synchronous and blocks the calling thread until the file is ready to
            // play.
            mediaPlayer.prepare();
        } catch (Exception e) {
            releaseMediaPlayer();
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        play();
    }

    @Override
    public void onStop() {
        // The stopped state is reported while the player still exists, so updateState reads the
        // last real position; releasing first would report 0.
        updateState(PlaybackStateCompat.STATE_STOPPED);
        releaseMediaPlayer();
    }


    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets every null check in this class treat the player as gone.
            mediaPlayer = null;
        }
    }


    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    protected void onStart() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            updateState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updateState(PlaybackStateCompat.STATE_PAUSED);
        }
    }


    private void updateState(int state) {
        this.state = state;

        if (this.state == PlaybackStateCompat.STATE_STOPPED) {
            stopRequested = true;
        }

        long position;
        // Example: paused at 10000 ms, seekTo(30000) stores 30000; the paused report and the next
        // playing report both give 30000, and that playing report resets the field to -1 so later
        // reports read the player again.
        if(seekPosition >=0){
            position = seekPosition;
            if(this.state == PlaybackStateCompat.STATE_PLAYING) seekPosition = -1;
        }else {
            position = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        // Actions are recomputed from the new state on each report, so controllers see only what
        // the current state allows.
        stateBuilder.setActions(getAvailableActions());
        stateBuilder.setState(this.state, position, 1.0f, SystemClock.elapsedRealtime());
        callback.onPlaybackStateChanged(stateBuilder.build());
    }

    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
                actions |= PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE;
                break;
            // Example: when paused, the base play-from-id, search, next and previous actions are
            // joined by play and stop.
            case PlaybackStateCompat.STATE_PAUSED:
                actions |= PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_STOP;
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                actions |= PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            default:
                actions |= PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE;
        }
        return actions;
    }


    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // While playing, nothing is stored, so the report below reads the position from the
            // player.
            if (!mediaPlayer.isPlaying()) {
                seekPosition = (int) position;
            }
            mediaPlayer.seekTo((int) position);
            // Re-reports the current state so listeners receive the new position; nothing happens
            // when no player exists.
            updateState(state);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            // The same volume goes to the left and right channels.
            mediaPlayer.setVolume(volume, volume);
        }
    }

}
