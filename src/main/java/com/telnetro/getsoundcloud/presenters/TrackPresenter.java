/*
 * Builds Retrofit calls for a track search, a file size, a download link and stream data. Each
 * call is wrapped with a RequestCallback in a PendingRequest and handed to ApiManager.enqueue,
 * with the view and tag passed to the callback. Dependencies are set by the PresenterComponent
 * during the BasePresenter constructor. The size and link requests turn a response whose status is
 * false into an error carrying the response's error; the stream request fills in a stream URL
 * before passing the response on.
 */
package com.telnetro.getsoundcloud.presenters;

import com.telnetro.api.request.PendingRequest;
import com.telnetro.api.request.RequestCallback;
import com.telnetro.getsoundcloud.base.component.PresenterComponent;
import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;
import com.telnetro.getsoundcloud.retrofits.ApiManager;
import com.telnetro.getsoundcloud.retrofits.models.SHRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackInfoRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackLinkResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackSizeResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackWrapper;

import okhttp3.Call;

public class TrackPresenter extends BasePresenter<TrackView> {

    /**
     * Set by component injection inside the super constructor. These fields must keep no
     * initializer, because an initializer would run after super() returns and overwrite the
     * injected value.
     */
    SharedLocalePreferences settings;
    ApiManager trackApi;
    private Call call;

    public TrackPresenter(TrackView view, String tag) {
        super(view, tag);
    }

    /**
     * offset is sent as its decimal string next to the query, e.g. 20 becomes "20".
     */
    public void requestTrack(String query, int offset) {
        TrackRequest trackRequest = new TrackRequest(query, String.valueOf(offset));
        retrofit2.Call<TrackResponse> call =
                trackApi.getTrackApi().getTrack(trackRequest);


        // Anonymous subclass with no overrides, so RequestCallback's own success and error
        // handling is used unchanged.
        RequestCallback<TrackResponse> requestCallback =
                new RequestCallback<TrackResponse>(trackApi, view, tag, "beta/LMX") {
                };

        // Creating the Retrofit call does not execute it; the unexecuted call is passed to
        // ApiManager.
        PendingRequest pr = new PendingRequest(call, requestCallback);

        trackApi.enqueue(pr);
    }

    public void requestTrackSize(String trackId) {
        TrackInfoRequest trackRequest = new TrackInfoRequest(trackId);
        retrofit2.Call<TrackSizeResponse> call =
                trackApi.getTrackApi().getTrackSize("http://tracks.example/api/getTrackSize.php", trackRequest);


        RequestCallback<TrackSizeResponse> requestCallback =
                new RequestCallback<TrackSizeResponse>(trackApi, view, tag, "getcloud/getTrackSize.php") {
                    @Override
                    public void onSuccess(TrackSizeResponse response) {
                        // A response with status false goes to onError with the response's own
                        // error, so the view never receives an unsuccessful size result as a
                        // success.
                        if (response.isStatus()) {
                            super.onSuccess(response);
                        } else {
                            super.onError(response.getError());
                        }
                    }
                };

        PendingRequest pr = new PendingRequest(call, requestCallback);

        trackApi.enqueue(pr);
    }

    @Override
    protected void inject(PresenterComponent component) {
        // Called from BasePresenter's constructor, before this class's constructor body runs.
        component.inject(this);
    }

    public void requestTrackLink(String trackId) {
        TrackInfoRequest trackRequest = new TrackInfoRequest(trackId);
        retrofit2.Call<TrackLinkResponse> call =
                trackApi.getTrackApi().getTrackLink("http://tracks.example/api/downloadTrack.php",
                        trackRequest);


        RequestCallback<TrackLinkResponse> requestCallback =
                new RequestCallback<TrackLinkResponse>(trackApi, view, tag,
                        "getcloud/downloadTrack.php") {
                    @Override
                    public void onSuccess(TrackLinkResponse response) {
                        // Same status check as requestTrackSize, applied to the link response.
                        if (response.isStatus()) {
                            super.onSuccess(response);
                        } else {
                            super.onError(response.getError());
                        }
                    }
                };

        PendingRequest pr = new PendingRequest(call, requestCallback);

        trackApi.enqueue(pr);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void requestStreamUrl(String trackId) {
        SHRequest trackRequest = new SHRequest(trackId);
        retrofit2.Call<TrackWrapper> call =
                trackApi.getTrackApi().getTrackWrapper("https://gateway.example/prod/MLX", trackRequest);


        RequestCallback<TrackWrapper> requestCallback =
                new RequestCallback<TrackWrapper>(trackApi, view, tag, "prod/MLX") {
                    @Override
                    public void onSuccess(TrackWrapper response) {
                        // Overwrites whatever stream URL the response carried with one built from
                        // its id; an id of 123 yields a URL ending in /tracks/123/stream.
                        response.setStreamURL("https://api.soundcloud" +
                                ".com/tracks/" + response.getId() + "/stream");
                        super.onSuccess(response);
                    }
                };

        PendingRequest pr = new PendingRequest(call, requestCallback);

        trackApi.enqueue(pr);
    }
}
