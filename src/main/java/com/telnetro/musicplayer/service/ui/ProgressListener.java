/*
 * Receives the seek bar's current progress and maximum on every change.
 */
package com.telnetro.musicplayer.service.ui;

public interface ProgressListener {
    void notifyProgress(int progress, int max);
}
