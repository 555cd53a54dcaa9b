package com.telnetro.getsoundcloud.presenters2;

import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.retrofits.ApiManager;
import com.telnetro.getsoundcloud.retrofits.models.TrackResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/**
 * The search presenter's paging against the backend stand-in: which answer shows a state, which
 * a footer, and where the next page starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackListPresenterTest {

    private final List<String> seen = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void statesFootersAndTheOffset() {
        TrackListPresenter presenter = new TrackListPresenter("search-test", ApiManager.getInstance());
        presenter.attachView(new TrackListView() {
            public void showFooterMessage(int message) { seen.add("footer " + message); }
            public void showTrackCount(int count) { seen.add("count " + count); }
            public void showMessage(int layout) { seen.add("state " + layout); }
            public void hideLoading() { }
        });
        try {
            // An empty first page shows the no-result state, as a missing collection does.
            presenter.onSuccess(new Gson().fromJson("{\"collection\": []}", TrackResponse.class), "beta/LMX");
            expect("state " + R.layout.no_result_state_layout);
            presenter.search("zzz");
            expect("state " + R.layout.no_result_state_layout);
            BackendStub.setDown(true);
            presenter.search("night");
            expect("state " + R.layout.connection_failure_state_layout);
            BackendStub.setDown(false);
            presenter.search("night");
            expect("count 10");
            BackendStub.setDown(true);
            presenter.loadNextPage();
            expect("footer " + R.string.no_connection);
            BackendStub.setDown(false);
            presenter.loadNextPage(); // the failed page again, not the one after it
            expect("count 12");
            presenter.search("harbour"); // a new query starts again at its first page
            expect("count 2");
        } finally {
            BackendStub.setDown(false);
        }
    }

    private void expect(String shown) {
        waitUntil(shown, () -> !seen.isEmpty());
        assertEquals(shown, seen.remove(0));
    }
}
