/*
 * Opens MainActivity with a SEND intent whose text contains a track link and waits for the
 * DetailsFragment to show the track and its size. Further links arrive through newIntent: an
 * unknown link ends in the server-maintenance toast, text without a link shows the invalid-link
 * state, and a second valid link loads into the same fragment instance. Last, the "more" menu's
 * listen item shows a toast when no activity handles the track's intent, and starts that intent
 * once one resolves.
 */
package com.telnetro.getsoundcloud.activites;

import com.bumptech.glide.Glide;
import org.junit.After;
import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.fragments.DetailsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/**
 * A track's link shared to the app (SEND text) or opened in it (VIEW) opens its details; later
 * links load into the same details.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @After
    public void tearDownGlide() {
        // Glide is one per JVM: a test's requests and caches must not reach the next test's app.
        Glide.tearDown();
    }

    @Test
    public void sharedLinkOpensTheTrackDetails() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Listen: https://soundcloud.com/luna-vale/night-drive");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, send).setup();
        DetailsFragment details = details(main);
        View v = details.getView();
        // The size comes last, so once it shows the other fields are filled.
        waitUntil("the size", () -> text(v, R.id.size).equals("32.2 KB"));
        assertEquals("Night Drive|2016-02-11|00:02|15240", text(v, R.id.title) + "|" + text(v, R.id.date)
                + "|" + text(v, R.id.duration) + "|" + text(v, R.id.likes));
        assertEquals(View.GONE, v.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.download_btn).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.more).getVisibility());
        // The thumbnail loads on its own, after the text fields.
        waitUntil("the thumbnail", () -> ((ImageView) v.findViewById(R.id.image)).getDrawable() != null);

        // newIntent delivers the link to the running activity; the progress bar shows at once,
        // before any answer.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/nobody/nothing")));
        assertEquals(View.VISIBLE, v.findViewById(R.id.progress_bar).getVisibility());
        // An unknown link ends in the server-maintenance toast, not the invalid-link state.
        waitUntil("the server message", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.server_maintenance).equals(ShadowToast.getTextOfLatestToast()));

        main.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no link here"));
        // Text with no link shows the invalid-link state without a request.
        assertEquals(View.VISIBLE, v.findViewById(R.id.not_valid_link_state).getVisibility());

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/kiko-tan/harbour-lights")));
        // assertSame: the later link reuses the existing DetailsFragment rather than adding a new
        // one.
        assertSame(details, details(main));
        waitUntil("the second size", () -> text(v, R.id.size).equals("35.8 KB"));
        assertEquals("Harbour Lights", text(v, R.id.title));
        // A valid link hides the invalid-link state left by the previous intent.
        assertEquals(View.GONE, v.findViewById(R.id.not_valid_link_state).getVisibility());

        // 'listen' with no SoundCloud app, then with one
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With checking on, starting an activity no app resolves fails, which leads to the
        // no_sound_cloud toast.
        app.checkActivities(true);
        listen(v, app);
        assertEquals(main.get().getString(R.string.no_sound_cloud), ShadowToast.getTextOfLatestToast());
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://tracks:310014"));
        // Once a resolver exists for this exact intent, the same tap starts it.
        shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(open, new ResolveInfo());
        listen(v, app);
        // Only the data URI is compared, not the rest of the started intent.
        assertEquals(open.getData(), app.getNextStartedActivity().getData());
    }

    private static void listen(View details, ShadowApplication app) {
        // Opens the popup; item 0 of its list is the listen action.
        details.findViewById(R.id.more).performClick();
        ((ListView) app.getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        // Butterknife takes one tap per frame, with a flag of its own for the whole JVM.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DetailsFragment details(ActivityController<MainActivity> main) {
        // Found by DetailsFragment.TAG; null when no details are shown.
        return (DetailsFragment) main.get().getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
