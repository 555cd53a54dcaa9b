/*
 * Base fragment for player screens that wires optional views to a TransportController and keeps
 * them in step with the playing session. Subclasses assign views in initViews and supply the
 * drawing through updatePlayState, isStopped and updateArtwork. The controller is built once the
 * activity exists, connected in onStart and disconnected in onStop, and each start registers a
 * fresh ControllerCallback.
 */
package com.telnetro.musicplayer.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetro.musicplayer.service.media.AlbumArtLoader;
import com.telnetro.musicplayer.service.controller.TransportController;
import com.telnetro.musicplayer.service.ui.MediaSeekBar;

public abstract class PlayerFragment extends Fragment {

    protected ImageView artworkView;
    protected ImageView playPauseButton;
    protected ImageView nextButton;
    protected ImageView previousButton;
    protected TextView titleView;
    protected TextView artistView;
    protected MediaSeekBar seekBar;

    /**
     * Updated on every playback state change, even while the fragment reports stopped, and read by
     * the play/pause button to choose between pause and play.
     */
    protected boolean playing;

    private TransportController transportController;
    private ControllerCallback controllerCallback;

    protected abstract void initViews();

    protected abstract void updatePlayState();

    protected abstract boolean isStopped();

    protected abstract void updateArtwork(Bitmap bitmap);

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // initViews must run before setupButtons, because buttons still null at that point get no
        // listener.
        initViews();
        setupButtons();

        // The listeners set above read this field only when tapped, and by then it is assigned.
        transportController = new TransportController(getActivity());
    }

    private void setupButtons() {
        if (previousButton != null) {
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An IllegalStateException from the transport controls is caught and ignored,
                    // so the tap does nothing.
                    try {
                        transportController.getTransportControls().skipToPrevious();
                    } catch (IllegalStateException e) {
                    }
                }
            });
        }
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (playing) {
                            transportController.getTransportControls().pause();
                        } else {
                            transportController.getTransportControls().play();
                        }
                    } catch (IllegalStateException e) {
                    }
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        transportController.getTransportControls().skipToNext();
                    } catch (IllegalStateException e) {
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start registers a new callback and keeps it, so onStop can unregister that same
        // one.
        transportController.registerCallback(controllerCallback = new ControllerCallback());
        transportController.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (seekBar != null) {
            // Detaches the seek bar before disconnecting, so it stops following the controller.
            seekBar.clearController();
        }

        // disconnect
        transportController.disconnect();
        transportController.unregisterCallback(controllerCallback);
    }

    private class ControllerCallback extends TransportController.TransportCallback {
        @Override
        public void onConnected(MediaControllerCompat controller) {
            super.onConnected(controller);

            // While the subclass reports stopped, the seek bar is left unlinked.
            if (!isStopped()) {
                // link seek bar
                if (seekBar != null) {
                    seekBar.setMediaController(controller);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A null state counts as not playing, and so does every state other than
            // STATE_PLAYING.
            playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;

            if (!isStopped()) {
                //update buttons and controls
                if (playPauseButton != null) {
                    updatePlayState();
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata leaves the views as they were.
            if (metadata != null && !isStopped()) {
                if (titleView != null) {
                    titleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                }
                if (artistView != null) {
                    artistView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                }
                if (artworkView != null) {
                    // Artwork is looked up by the media ID in the metadata, not taken from a
                    // bitmap carried in it.
                    updateArtwork(AlbumArtLoader.load(getActivity(), metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)));
                }
            }
        }
    }
}
