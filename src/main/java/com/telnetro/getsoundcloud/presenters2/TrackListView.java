/*
 * Adds footer messages for later pages and the running count of loaded tracks.
 */
package com.telnetro.getsoundcloud.presenters2;

public interface TrackListView extends MessageView {

    void showFooterMessage(int message);
    void showTrackCount(int count);

}
