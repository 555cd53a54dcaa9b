/*
 * Runs a paged track search. search resets the list and offset and requests the first page, and
 * loadNextPage requests the next page for the same query. onSuccess appends each non-empty page
 * and reports the new count. Empty replies, errors and network failures are split by offset: on
 * the first page they show a full-screen layout, on later pages a footer message. The loaded
 * tracks stay here, and the view reads them by index through getTrack.
 */
package com.telnetro.getsoundcloud.presenters2;

import com.telnetro.api.request.ApiModel;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.presenters.TrackPresenter;
import com.telnetro.getsoundcloud.presenters.TrackView;
import com.telnetro.getsoundcloud.retrofits.ApiManager;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.retrofits.models.TrackResponse;

import java.util.ArrayList;
import java.util.List;

public class TrackListPresenter extends BasePresenter<TrackListView> implements TrackView {

    private final List<Track> tracks = new ArrayList<>();
    private final TrackPresenter requests;
    private String query;
    private int offset;
    private ApiManager service;

    public TrackListPresenter(String tag,
                              ApiManager service) {
        super(tag);
        this.service = service;
        this.requests = new TrackPresenter(this, tag);
    }


    /**
     * Returns null for an index at or past the end; a negative index throws.
     */
    public Track getTrack(int index) {
        return index < tracks.size() ? tracks.get(index) : null;
    }


    public void search(String query) {
        // The old results are cleared at once, but the view learns of the new list only when the
        // reply arrives.
        tracks.clear();
        this.query = query;
        offset = 0;
        requests.requestTrack(this.query, offset);
    }


    public void loadNextPage() {
        requests.requestTrack(query, offset);
    }

    @Override
    public void onSuccess(ApiModel response, String requestTag) {
        // Only replies for the search tag are handled, and the tag is compared without regard to
        // case.
        if ("beta/LMX".equalsIgnoreCase(requestTag)) {
            TrackResponse trackResponse = (TrackResponse) response;
            if (trackResponse.getCollection() != null && !trackResponse.getCollection().isEmpty()) {
                // advance the paging offset for the next request
                offset += 10;
                tracks.addAll(trackResponse.getCollection());
                if (view != null) {
                    view.showTrackCount(tracks.size());
                }
            } else {
                showEmptyState();
            }
        }
    }

    private void showEmptyState() {
        if (offset > 0) {
            if (view != null) {
                view.showFooterMessage(R.string.no_more_results);
            }
        } else {
            if (view != null) {
                view.showMessage(R.layout.no_result_state_layout);
            }
        }
    }

    @Override
    public void onError(String error, String requestTag) {
        if ("beta/LMX".equalsIgnoreCase(requestTag)) {
            showEmptyState();
        }
    }

    @Override
    public void onNetworkError() {
        if (offset > 0) {
            if (view != null) {
                view.showFooterMessage(R.string.no_connection);
            }
        } else {
            if (view != null) {
                view.showMessage(R.layout.connection_failure_state_layout);
            }
        }
    }

    public void cancelRequests() {
        service.cancelRequests(tag);
    }

    @Override
    public void detachView() {
        // Cancels before clearing the view, so no reply is handled for a view that is going away.
        cancelRequests();
        super.detachView();
    }

}
