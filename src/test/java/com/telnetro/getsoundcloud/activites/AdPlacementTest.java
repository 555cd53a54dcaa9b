/*
 * Builds each screen under a chosen height qualifier and checks which holder got the single
 * AdView. DownloadActivity puts it in rectangle_holder at 640dp of height and in banner_holder at
 * 560dp. MyPlayerActivity, opened with the playdown action, chooses by the height of ads_holder:
 * above 300dp it uses rectangle_holder, otherwise banner_holder. After each finish() or back the
 * activity must report isFinishing() at once, so no exit waits for an ad.
 */
package com.telnetro.getsoundcloud.activites;

import com.bumptech.glide.Glide;
import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.musicplayer.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen puts its ad in the holder its height rule picks, and no exit waits for an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {
    /**
     * The test application; it builds intents and serves as the shadow whose bind to MusicService
     * is refused.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDownGlide() {
        // Glide is one per JVM: a test's requests and caches must not reach the next test's app.
        Glide.tearDown();
    }

    @Test
    public void adGoesToTheHolderTheHeightPicksAndExitsAreNotHeld() {
        // An empty Track is enough; only ad placement is checked.
        Track track = new Track();
        // setQualifiers affects activities built after it, so it precedes each buildActivity.
        RuntimeEnvironment.setQualifiers("h640dp");
        Activity tall = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createDownloadIntent(app, track)).setup().get();
        assertAdIn(tall, R.id.rectangle_holder, R.id.banner_holder);
        tall.finish();
        assertTrue(tall.isFinishing());
        RuntimeEnvironment.setQualifiers("h560dp");
        Activity low = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createShowIntent(app, track)).setup().get();
        assertAdIn(low, R.id.banner_holder, R.id.rectangle_holder);
        low.onBackPressed();
        assertTrue(low.isFinishing());

        // No MusicService answers the player's bind here.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        // The same intent builds both player screens below; only the height qualifier differs.
        Intent playdown = new Intent(app, MyPlayerActivity.class).setAction("com.telnetro.getsoundcloud.playdown");
        RuntimeEnvironment.setQualifiers("h900dp");
        MyPlayerActivity roomy = Robolectric.buildActivity(MyPlayerActivity.class, playdown).setup().get();
        // Heights are compared in dp: for example 700 px at density 2.0 gives 350dp, which is
        // above 300 and so picks rectangle_holder.
        assertTrue(dp(roomy, R.id.ads_holder) > 300);
        assertAdIn(roomy, R.id.rectangle_holder, R.id.banner_holder);
        RuntimeEnvironment.setQualifiers("h560dp");
        // roomy is still alive while tight is built; both are closed at the end.
        MyPlayerActivity tight = Robolectric.buildActivity(MyPlayerActivity.class, playdown).setup().get();
        assertTrue(dp(tight, R.id.ads_holder) <= 300);
        assertAdIn(tight, R.id.banner_holder, R.id.rectangle_holder);
        tight.finish();
        assertTrue(tight.isFinishing());
        roomy.onBackPressed();
        assertTrue(roomy.isFinishing());
    }

    private static float dp(Activity activity, int id) {
        // View height in px divided by density gives dp.
        return activity.findViewById(id).getHeight() / activity.getResources().getDisplayMetrics().density;
    }

    /**
     * The chosen holder must hold exactly one child, an AdView, and the other holder must be
     * empty.
     */
    private static void assertAdIn(Activity activity, int holder, int other) {
        ViewGroup chosen = activity.findViewById(holder);
        assertEquals(1, chosen.getChildCount());
        assertTrue(chosen.getChildAt(0) instanceof AdView);
        assertEquals(0, ((ViewGroup) activity.findViewById(other)).getChildCount());
    }
}
