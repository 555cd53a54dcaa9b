/*
 * A media browser service in which clients send transport commands through the session.
 * SessionCallback turns them into moves of queuePosition over the AlbumArtLoader queue, and
 * playQueuePosition hands the chosen metadata to the session and to LocalPlayback. LocalPlayback
 * reports back through ServiceListener, whose state changes drive the foreground status, the
 * notification and stopSelf, and onSessionDestroyed advances to the next track. Session and
 * playback are built in onCreate, so every callback depends on it having run.
 */
package com.telnetro.musicplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.telnetro.musicplayer.R;
import com.telnetro.musicplayer.service.config.PlayerSettings;
import com.telnetro.musicplayer.service.media.AlbumArtLoader;
import com.telnetro.musicplayer.service.playback.LocalPlayback;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the AlbumArtLoader queue through LocalPlayback, controlled by its media session. While
 * playing it runs in the foreground with a media notification that opens the player screen.
 */
public class MusicService extends MediaBrowserServiceCompat {

    /**
     * True from onCreate to onDestroy; PlaybackLoader waits for it to clear before refilling the
     * queue.
     */
    public static boolean isRunning;

    /**
     * This is the only browsable node, and any other parent id gets an empty list.
     */
    private static final String ROOT_ID = "root";
    private static final String CHANNEL_ID = "com.telnetro.musicplayer.playback";
    /**
     * One id is used for every notify, startForeground and cancel, so each call replaces or
     * removes the same notification.
     */
    private static final int NOTIFICATION_ID = 412;

    private MediaSessionCompat session;
    private SessionCallback sessionCallback;
    private LocalPlayback playback;
    // -1 until the first track is loaded
    private int queuePosition = -1;
    /**
     * Records whether startForegroundService was already called since the last stop, so a repeated
     * PLAYING state does not start the service again; STATE_STOPPED clears it.
     */
    private boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        session = new MediaSessionCompat(this, "MusicService");
        session.setCallback(sessionCallback = new SessionCallback());
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        setSessionToken(session.getSessionToken());

        // Playback is created after the session because ServiceListener writes every playback
        // state into session.
        playback = new LocalPlayback(this, new ServiceListener());
    }

    @Override
    public void onDestroy() {
        // Stopped while the session is alive, so the STOPPED state still reaches the clients.
        playback.stop();
        session.release();
        isRunning = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client is accepted with the same root and no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(ROOT_ID.equals(parentId) ? AlbumArtLoader.getMediaItems()
                : new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    /**
     * Loads the track at queuePosition; the same track only resumes.
     */
    private void playQueuePosition() {
        // Callers set queuePosition first, and each one returns early on an empty queue before
        // calling this.
        MediaMetadataCompat metadata = AlbumArtLoader.getMetadata(queuePosition);
        session.setActive(true);
        session.setMetadata(metadata);
        playback.setMetadata(metadata);
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            if (AlbumArtLoader.getQueueSize() == 0) {
                return;
            }
            // Nothing loaded yet: the queue starts at its first track.
            if (queuePosition < 0) {
                queuePosition = 0;
            }
            playQueuePosition();
        }

        @Override
        public void onPause() {
            playback.pause();
        }

        @Override
        public void onStop() {
            playback.stop();
            session.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            int size = AlbumArtLoader.getQueueSize();
            if (size == 0) {
                return;
            }
            // After the last track comes the first one.
            queuePosition = (queuePosition + 1) % size;
            playQueuePosition();
        }

        @Override
        public void onSkipToPrevious() {
            int size = AlbumArtLoader.getQueueSize();
            if (size == 0) {
                return;
            }
            // Before the first track comes the last one.
            queuePosition = queuePosition <= 0 ? size - 1 : queuePosition - 1;
            playQueuePosition();
        }

        @Override
        public void onSeekTo(long pos) {
            playback.seekTo(pos);
        }
    }

    private final class ServiceListener extends PlaybackListener {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Each new state reaches clients before any foreground change, including states the
            // switch below ignores.
            session.setPlaybackState(state);

            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    // Started as well as bound, so playback goes on when the player screen
                    // unbinds.
                    if (!started) {
                        // startForegroundService obliges the service to call startForeground soon
                        // after, which the statement below does on every PLAYING state.
                        ContextCompat.startForegroundService(MusicService.this,
                                new Intent(MusicService.this, MusicService.class));
                        started = true;
                    }
                    // This runs on each PLAYING report, so the notification is rebuilt with the
                    // current track's title and art.
                    startForeground(NOTIFICATION_ID, buildNotification());
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // The notification stays, so the player can still be reopened from it.
                    stopForeground(false);
                    NotificationManagerCompat.from(MusicService.this)
                            .notify(NOTIFICATION_ID, buildNotification());
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    // Passing true removes the notification together with the foreground status,
                    // the cancel also clears one left by an earlier pause, and stopSelf ends the
                    // started state so the service can be destroyed once unbound.
                    stopForeground(true);
                    NotificationManagerCompat.from(MusicService.this).cancel(NOTIFICATION_ID);
                    stopSelf();
                    started = false;
                    break;
            }
        }

        @Override
        public void onSessionDestroyed() {
            // The track has ended.
            sessionCallback.onSkipToNext();
        }
    }

    private Notification buildNotification() {
        // Android O and later require a channel, and creating one again with the same id changes
        // nothing, so this can run on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The track shown comes from playback, so a track must already have been loaded through
        // playQueuePosition.
        MediaDescriptionCompat description = playback.getMetadata().getDescription();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds, and
        // PlayerSettings supplies the activity class.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, PlayerSettings.getPlayerActivityClass()),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // MediaStyle with the session token ties the notification to the session for the system's
        // media controls.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(AlbumArtLoader.load(this, description.getMediaId()))
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(session.getSessionToken()))
                .build();
    }
}
