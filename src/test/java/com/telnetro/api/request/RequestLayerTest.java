/*
 * Drives two TrackPresenters, each with its own owner tag and Recorder, through the single
 * ApiManager and its OkHttp client. It checks that cancelling one tag silences that owner while
 * the other owner's call still succeeds, that a status-false answer and an HTTP 404 reach onError
 * with the request tag and message, and that a failed connection reaches onNetworkError. Recorder
 * turns each listener call into a string, so assertions compare text.
 */
package com.telnetro.api.request;

import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnetro.getsoundcloud.presenters.TrackPresenter;
import com.telnetro.getsoundcloud.presenters.TrackView;
import com.telnetro.getsoundcloud.retrofits.ApiManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import okhttp3.OkHttpClient;

/**
 * The request layer under the app's ApiManager, as TrackPresenter uses it: cancelling by owner
 * tag, and which listener method each kind of answer reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void tagsStatusAndCancel() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        TrackPresenter ownerA = new TrackPresenter(a, "owner-a");
        TrackPresenter ownerB = new TrackPresenter(b, "owner-b");
        ApiManager api = ApiManager.getInstance();
        // Cast to reach the dispatcher, whose running-call count tells when both calls have ended.
        OkHttpClient client = (OkHttpClient) api.getRetrofit().callFactory();

        ownerA.requestTrack("night", 0);
        ownerB.requestTrack("coffee", 0);
        // Cancelled right after enqueueing, while owner-a's call may still be running.
        api.cancelRequests("owner-a");
        // b's answer alone is not enough: the cancelled call could still be running and post a
        // result later.
        waitUntil("both calls to end", () -> !b.seen.isEmpty() && client.dispatcher().runningCallsCount() == 0);
        // Anything a cancelled call posted would now land in a.seen, and the empty list below
        // would fail.
        shadowOf(Looper.getMainLooper()).idle(); // what the ended calls posted
        assertEquals(new ArrayList<>(), a.seen);
        assertEquals("success beta/LMX", b.seen.remove(0));

        ownerA.requestTrackSize("https://api.soundcloud.com/tracks/999/stream");
        waitUntil("status false", () -> !a.seen.isEmpty());
        assertEquals("error getcloud/getTrackSize.php: No track streams at https://api.soundcloud.com/tracks/999/stream",
                a.seen.remove(0));
        ownerA.requestStreamUrl("https://soundcloud.com/nobody/nothing");
        waitUntil("HTTP 404", () -> !a.seen.isEmpty());
        // startsWith, because the message continues after the status code.
        assertTrue(a.seen.get(0), a.seen.get(0).startsWith("error prod/MLX: HTTP 404"));

        BackendStub.setDown(true);
        try {
            ownerB.requestTrackSize("https://api.soundcloud.com/tracks/310001/stream");
            waitUntil("no connection", () -> !b.seen.isEmpty());
            assertEquals("network", b.seen.get(0));
        } finally {
            BackendStub.setDown(false);
        }
    }

    /**
     * Records every listener call in arrival order; remove(0) consumes the oldest.
     */
    private static class Recorder implements TrackView {
        final List<String> seen = new ArrayList<>();

        public void onSuccess(ApiModel response, String requestTag) { seen.add("success " + requestTag); }
        public void onError(String error, String requestTag) { seen.add("error " + requestTag + ": " + error); }
        public void onNetworkError() { seen.add("network"); }
    }
}
