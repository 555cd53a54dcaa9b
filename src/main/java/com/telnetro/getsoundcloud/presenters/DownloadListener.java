/*
 * Callbacks a track download reports through, each carrying the caller-supplied int id.
 */
package com.telnetro.getsoundcloud.presenters;

import com.telnetro.getsoundcloud.retrofits.models.Track;

public interface DownloadListener {
    void onProgress(int id, long downloaded, long total);

    void onDownloaded(int id, Track track);

    void onError(int id, Track track);

    void onCancelled(int id);
}
