/*
 * A seek bar that follows a MediaControllerCompat. The controller's metadata sets the maximum from
 * the track duration, and each playback state moves the thumb to the reported position. While
 * playing, a linear animator runs the thumb from that position to the maximum, so it moves without
 * further updates. A user drag stops the animation, and on release the bar sends seekTo with the
 * thumb's position; the next playback state restarts the animation. Each progress change also goes
 * to the hosting Context, which must implement ProgressListener once a controller is attached;
 * setMediaController starts all this and clearController undoes it.
 */
package com.telnetro.musicplayer.service.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

public class MediaSeekBar extends AppCompatSeekBar {

    /**
     * True while the user drags the thumb; the animator checks it on each frame.
     */
    private boolean tracking = false;
    private ValueAnimator progressAnimator;
    private MediaControllerCompat controller;
    private ControllerCallback controllerCallback;
    /**
     * Installed only by setUpListener and removed in clearController, so user seeks need an
     * attached controller.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (getContext() instanceof ProgressListener)
                ((ProgressListener) getContext()).notifyProgress(progress,getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress is sent as the seek position, in the same units as the duration used
            // for the maximum.
            controller.getTransportControls().seekTo(getProgress());
            tracking = false;
        }
    };

    public MediaSeekBar(Context context) {
        super(context);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUpListener(Context context){
        // Checks the context the bar was created with; a controller is refused unless that context
        // implements ProgressListener.
        if (!(context instanceof ProgressListener))
            throw new IllegalArgumentException("Activity must implement onProgressChangeListener");
        tracking = false;
        super.setOnSeekBarChangeListener(this.seekListener);
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        // A controller already attached lets go first, so only the new one drives the bar.
        clearController();
        if (mediaController != null) {
            controllerCallback = new ControllerCallback();
            controller = mediaController;
            controller.registerCallback(controllerCallback);
            setUpListener(getContext());
            // Replays the current metadata, then the state: the maximum must be set first, because
            // animateProgress animates only when the maximum is not 0.
            controllerCallback.onMetadataChanged(controller.getMetadata());
            controllerCallback.onPlaybackStateChanged(controller.getPlaybackState());
        }
    }

    public void clearController() {
        if (controller != null) {
            super.setOnSeekBarChangeListener(null);
            controller.unregisterCallback(controllerCallback);
            controllerCallback = null;
            controller = null;
            // The running animation stops too, so the thumb does not move on without a controller.
            cancelProgressAnimator();
        }
    }

    private void cancelProgressAnimator() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    private int updateProgress(PlaybackStateCompat state) {
        // With no state the bar resets to 0.
        int currentProgress = 0;
        if (state != null) {
            currentProgress = (int) state.getPosition();
        }
        setProgress(currentProgress);
        return currentProgress;
    }

    /**
     * Overloads SeekBar.setMax(int) and casts the duration to int; no metadata also gives a
     * maximum of 0, which keeps animateProgress from animating.
     */
    private void setMax(MediaMetadataCompat metadata) {
        int duration = 0;
        if (metadata != null) {
            try { // a failing duration lookup leaves the maximum at 0
                duration = (int) metadata
                        .getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            } catch (RuntimeException ignored) {
            } finally {
                setMax(duration);
            }
        } else {
            setMax(duration);
        }
    }

    private class ControllerCallback extends MediaControllerCompat.Callback
            implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            animateProgress(state);
        }

        private void animateProgress(PlaybackStateCompat state) {
            // Any running animation is cancelled first so two animators never drive the thumb.
            cancelProgressAnimator();
            int progress = updateProgress(state);
            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING
                    && getMax() != 0) {
                // Example: maximum 200000, position 50000 and speed 1.0 give 150000 ms, so the
                // thumb gains one unit per millisecond; at speed 2.0 the time is 75000.
                int timeToEnd = (int) ((getMax() - progress) / state.getPlaybackSpeed());
                try {
                    progressAnimator = ValueAnimator.ofInt(progress, getMax())
                            .setDuration(timeToEnd);

                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.addUpdateListener(this);
                    progressAnimator.start();
                } catch (IllegalArgumentException e) {
                    progressAnimator = null;
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            // When paused, the stored position is kept; otherwise the new track starts the bar at
            // 0.
            if (controller != null && controller.getPlaybackState() != null
                    && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                updateProgress(controller.getPlaybackState());
            } else {
                updateProgress(null);
            }
            setMax(metadata);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // A drag cancels the animation so the frames don't pull the thumb away from the user's
            // finger.
            if (tracking) {
                animation.cancel();
            } else {
                // The animator was built with ofInt, so the value is an Integer.
                final int animatedIntValue = (int) animation.getAnimatedValue();
                setProgress(animatedIntValue);
            }
        }
    }

}
