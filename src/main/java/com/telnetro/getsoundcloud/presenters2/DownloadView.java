/*
 * Screen callbacks for invalid links, message resources, track details, formatted size, readiness
 * and the download link.
 */
package com.telnetro.getsoundcloud.presenters2;

import com.telnetro.getsoundcloud.retrofits.models.Track;

public interface DownloadView extends LoadingView {

    void showInvalidUrl();
    void showMessage(int error);
    void showReady();
    void showTrack(Track track);
    void showDownload(String url, long size);
    void showTrackSize(String size);

}
