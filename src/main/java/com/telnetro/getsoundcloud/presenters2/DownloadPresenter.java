/*
 * Runs the download screen. downloadFromUrl cuts the SoundCloud link out of a query and passes it
 * to a TrackPresenter built with this presenter. Replies come back through onSuccess, which
 * branches on the request tag. The TokenResponse reply feeds setTrackUrl, which stores the URL and
 * asks for its size. The size reply stores trackSize and marks the view ready. resumeDownload then
 * shows the cached link or requests one for the stored trackUrl. Every view call is guarded
 * because the view may be detached while requests are still in flight.
 */
package com.telnetro.getsoundcloud.presenters2;

import com.google.gson.Gson;
import com.telnetro.api.request.ApiModel;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.presenters.TrackPresenter;
import com.telnetro.getsoundcloud.presenters.TrackView;
import com.telnetro.getsoundcloud.retrofits.ApiManager;
import com.telnetro.getsoundcloud.retrofits.models.TokenResponse;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.retrofits.models.TrackLinkResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackSizeResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackWrapper;
import com.telnetro.getsoundcloud.utils.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPresenter extends BasePresenter<DownloadView> implements TrackView {

    private final TrackPresenter requests;
    private final Gson gson;
    ApiManager service;
    private long trackSize;
    private String downloadLink;
    private String trackUrl;

    public DownloadPresenter(Gson gson,
                             String tag,
                             ApiManager service) {
        super(tag);
        this.gson = gson;
        this.service = service;
        this.requests = new TrackPresenter(this, tag);
    }

    public void setTrackUrl(String url) {
        trackUrl = url;
        requests.requestTrackSize(url);
    }

    @Override
    public void onSuccess(ApiModel response, String requestTag) {
        // Each branch casts the response to the type that matches its tag, and any other tag is
        // ignored. The wrapper is turned into a Track by writing it to JSON and parsing it back,
        // so only fields with matching JSON names carry over.
        if ("prod/MLX".equals(requestTag)) {
            TrackWrapper trackWrapper = (TrackWrapper) response;
            Track track = gson.fromJson(gson.toJson(trackWrapper), Track.class);
            if (view != null) {
                view.showTrack(track);
            }
        } else if ("prod/MAX".equals(requestTag)) {
            TokenResponse tokenResponse = (TokenResponse) response;
            // Starts the size request for the returned URL, which leads to the getTrackSize
            // branch.
            setTrackUrl(tokenResponse.getStreamUrl());
        } else if ("getcloud/getTrackSize.php".equals(requestTag)) {
            TrackSizeResponse trackSizeResponse = (TrackSizeResponse) response;
            setTrackSize(trackSizeResponse.getSize());
        } else if ("getcloud/downloadTrack.php".equals(requestTag)) {
            TrackLinkResponse trackLinkResponse = (TrackLinkResponse) response;
            // Cached so that resumeDownload can show the link again without another request.
            downloadLink = trackLinkResponse.getLink();
            if (view != null) {
                view.showDownload(downloadLink, trackSize);
            }
        }
    }

    @Override
    public void onError(String error, String requestTag) {
        // Every error is shown as the same maintenance message, whatever its tag.
        if (view != null) {
            view.showMessage(R.string.server_maintenance);
        }
    }

    @Override
    public void onNetworkError() {
        if (view != null) {
            view.showMessage(R.string.no_connection);
        }
    }

    /**
     * The size is stored and shown only while a view is attached. For example, 1536 is shown as
     * "1.5 KB".
     */
    public void setTrackSize(long size) {
        if (view != null) {
            trackSize = size;
            view.showTrackSize(AppUtils.formatFileSize(size));
            view.showReady();
        }
    }

    @Override
    public void detachView() {
        // Cancels the calls under this tag in both the service and the TrackPresenter, so late
        // replies find no view.
        super.detachView();
        service.cancelRequests(tag);
        requests.cancel();
    }

    public void downloadFromUrl(String query) {
        try {
            String text = query.substring(query.indexOf("http"));
            // links that are not SoundCloud links are treated as invalid input
            if (!text.contains("soundcloud")) {
                throw new StringIndexOutOfBoundsException();
            }
            // A string without a known protocol fails here with MalformedURLException.
            URL url = new URL(text);
            requests.requestStreamUrl(url.toString());
        } catch (StringIndexOutOfBoundsException | MalformedURLException e) {
            if (view != null) {
                view.showInvalidUrl();
            }
        }
    }

    /**
     * Does nothing while no view is attached.
     */
    public void resumeDownload() {
        if (view != null) {
            if (downloadLink != null) {
                view.showDownload(downloadLink, trackSize);
            } else {
                requests.requestTrackLink(trackUrl);
            }
        }
    }
}
