/*
 * Callback base: subclasses must handle playback state changes, while handling session destruction
 * is optional and ignored by default.
 */
package com.telnetro.musicplayer.service;

import android.support.v4.media.session.PlaybackStateCompat;

public abstract class PlaybackListener {
    public abstract void onPlaybackStateChanged(PlaybackStateCompat state);

    public void onSessionDestroyed() {}
}
