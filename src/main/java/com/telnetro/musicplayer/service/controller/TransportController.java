/*
 * Binds to MusicService through a MediaBrowserCompat and, once connected, builds a
 * MediaControllerCompat from the session token and shares it with the registered callbacks. The
 * callback list outlives any one connection: onConnected registers every listed callback on the
 * new controller, and releaseController unregisters them from the old one while keeping them
 * listed. Callers call connect() and then wait for TransportCallback.onConnected before using
 * getTransportControls(), which throws until then. disconnect() undoes both steps so a later
 * connect() starts over.
 */
package com.telnetro.musicplayer.service.controller;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.telnetro.musicplayer.service.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a MediaBrowserCompat to MusicService and hands its MediaControllerCompat to the
 * registered callbacks. When it connects with nothing loaded, the queue starts playing.
 */
public class TransportController {

    private final Context context;
    /**
     * Holds callbacks even while no controller exists, so those registered before connecting are
     * attached in onConnected; duplicates are stored twice.
     */
    private final List<TransportCallback> callbacks = new ArrayList<>();
    /**
     * Set from connect() until disconnect(); a suspended connection leaves it set, so connect()
     * then does nothing.
     */
    private MediaBrowserCompat mediaBrowser;
    /**
     * Null until onConnected, and again after disconnect() or a suspended connection.
     */
    private MediaControllerCompat mediaController;

    public TransportController(Context context) {
        this.context = context;
    }

    /**
     * The controller is not ready on return; it is created asynchronously in
     * ConnectionCallback.onConnected.
     */
    public void connect() {
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context,
                    new ComponentName(context, MusicService.class), new ConnectionCallback(), null);
            mediaBrowser.connect();
        }
    }

    public void disconnect() {
        // Done before dropping the browser so no callback stays registered on a controller whose
        // session is gone.
        releaseController();
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    /**
     * Registered on the live controller at once, or on the next one when onConnected runs.
     */
    public void registerCallback(TransportCallback callback) {
        callbacks.add(callback);
        if (mediaController != null) {
            mediaController.registerCallback(callback);
        }
    }

    public void unregisterCallback(TransportCallback callback) {
        // List.remove drops only the first occurrence of a callback added twice.
        callbacks.remove(callback);
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
        }
    }

    /**
     * @throws IllegalStateException until the controller is connected
     */
    public MediaControllerCompat.TransportControls getTransportControls() {
        if (mediaController == null) {
            throw new IllegalStateException("The controller is not connected");
        }
        return mediaController.getTransportControls();
    }

    /**
     * Callbacks stay in the list so the next connection registers them again.
     */
    private void releaseController() {
        if (mediaController != null) {
            for (TransportCallback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
    }

    private final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            try {
                // The session token is only available once the browser is connected;
                // RemoteException is rethrown unchecked.
                mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            for (TransportCallback callback : callbacks) {
                mediaController.registerCallback(callback);
                // Registered before onConnected so the callback gets every change from then on.
                callback.onConnected(mediaController);
                // The current track and state, as they were before this connection.
                callback.onMetadataChanged(mediaController.getMetadata());
                callback.onPlaybackStateChanged(mediaController.getPlaybackState());
            }
            // Checked after the callbacks have been told, so they see the state from before play()
            // changes it.
            if (mediaController.getMetadata() == null) {
                mediaController.getTransportControls().play();
            }
        }

        @Override
        public void onConnectionSuspended() {
            // Drops the controller but keeps mediaBrowser.
            releaseController();
        }
    }

    /**
     * A MediaControllerCompat.Callback that is also told when the controller connects.
     */
    public static class TransportCallback extends MediaControllerCompat.Callback {
        /**
         * A no-op by default; subclasses override it to receive the controller.
         */
        public void onConnected(MediaControllerCompat controller) {
        }
    }
}
