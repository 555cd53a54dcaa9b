/*
 * Two journeys through MainActivity, each started from a launcher intent with Robolectric. The
 * first opens search from the menu, runs a query, checks the first page's rows, drags until the
 * next page and the end toast, opens a row's details and waits for the audio size, then presses
 * back three times. The second checks the empty-box toast, cancels a running search from the icon,
 * and makes sure the dropped call adds nothing to the next search. Both use TestSupport.waitUntil,
 * because answers arrive on background threads and post to the main looper.
 */
package com.telnetro.getsoundcloud;

import com.bumptech.glide.Glide;
import org.junit.After;
import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.fragments.DetailsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendStub;

/**
 * The search job as a new user does it: launcher start, menu search, a query, the rows, paging,
 * a row's details with the audio size, back to the list, back closing the box, back leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Set by start(); each test calls start() first.
     */
    private MainActivity activity;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    private void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @After
    public void tearDownGlide() {
        // Glide is one per JVM: a test's requests and caches must not reach the next test's app.
        Glide.tearDown();
    }

    @Test
    public void searchPageOpenDetailsAndBack() throws Exception {
        start();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Moved off tab 0 so the next assertion shows the menu search brings the pager back to the
        // first tab.
        pager.setCurrentItem(1);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_search));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_box).getVisibility());
        assertEquals(0, pager.getCurrentItem());

        EditText box = activity.findViewById(R.id.search_edt);
        box.setText("night");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Asserted straight after the editor action, before any answer can arrive, since the call
        // runs in the background.
        assertEquals(View.VISIBLE, searchView(R.id.progress_bar).getVisibility());
        // Level 1 is the icon's state while a search runs; the second test shows a tap at that
        // level drops the search.
        assertEquals(1, iconLevel());

        RecyclerView list = searchView(R.id.list);
        // Waits for ten adapter items and also for laid-out children, since getChildAt(0) needs a
        // bound row.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals(0, iconLevel());
        assertEquals(View.GONE, searchView(R.id.progress_bar).getVisibility());
        View row = list.getChildAt(0);
        // The row's texts in layout order: title, artist and duration.
        assertEquals("Night Drive | Luna Vale | 00:02", AppStartTest.texts(row));
        // glideModel gives the URL Glide was asked for, not whether the image has loaded.
        assertEquals("http://tracks.example/artwork/310001-large.png", glideModel(row.findViewById(R.id.thumbnail)));

        // A drag in small steps at the end asks for each page once: 12 hits give 12 rows.
        dragToEnd(list);
        // At least 12, because the end of the list may add more than the two remaining hits before
        // the check.
        waitUntil("the next page", () -> list.getAdapter().getItemCount() >= 12);
        dragToEnd(list);
        waitUntil("the end toast", () -> "No more results".equals(ShadowToast.getTextOfLatestToast()));
        // Still 12 after the second drag, so the end of the results added no duplicate rows.
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // scrollToPosition only takes effect on the next layout pass, so the holder is waited for.
        waitUntil("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View details = activity.findViewById(R.id.details_holder);
        assertEquals("Night Drive", text(details, R.id.title));
        assertEquals("2016-02-11", text(details, R.id.date));
        assertEquals("00:02", text(details, R.id.duration));
        assertEquals("15240", text(details, R.id.likes));
        assertEquals("http://tracks.example/artwork/310001-t500x500.png", glideModel(details.findViewById(R.id.image)));
        View download = details.findViewById(R.id.download_btn);
        // The download button stays invisible until the audio size is known.
        assertEquals(View.INVISIBLE, download.getVisibility());

        TextView size = details.findViewById(R.id.size);
        // The size comes from a separate request, after the details are already shown.
        waitUntil("the audio size", () -> "32.2 KB".equals(size.getText().toString()));
        // Masked with BOLD so other style bits of the typeface don't affect the check.
        assertEquals(Typeface.BOLD, size.getTypeface().getStyle() & Typeface.BOLD);
        assertEquals(View.VISIBLE, download.getVisibility());

        activity.onBackPressed();
        // The first back removes only the details fragment, leaving the search list.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG));
        // Back with the box open closes the box and the app stays; with the box closed it leaves.
        activity.onBackPressed();
        // Advances the clock a second so any delayed main-looper work posted by the close runs
        // before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.search_box).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * 500 steps of 20 px request up to 10,000 px; RecyclerView stops at the end of its content, so
     * extra steps do nothing.
     */
    private static void dragToEnd(RecyclerView list) {
        for (int step = 0; step < 500; step++) {
            list.scrollBy(0, 20);
        }
    }

    @Test
    public void emptyBoxAndTheCloseLevel() {
        start();
        shadowOf(activity).clickMenuItem(R.id.item_search);
        ImageView icon = activity.findViewById(R.id.search);
        // A tap with the box still empty must not start a search.
        icon.performClick();
        assertEquals("Type something to search for", ShadowToast.getTextOfLatestToast());
        assertEquals(0, iconLevel());
        assertEquals(View.GONE, searchView(R.id.progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // the icon's tap debounce ends

        EditText box = activity.findViewById(R.id.search_edt);
        box.setText("night");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, iconLevel());
        // A tap at level 1 drops the running "night" search and brings back the empty state.
        icon.performClick();
        assertEquals(0, iconLevel());
        assertEquals(View.GONE, searchView(R.id.progress_bar).getVisibility());
        assertEquals("Search for tracks, or share a SoundCloud link with this app",
                AppStartTest.texts(searchView(R.id.state_holder)));

        // The dropped "night" call must not add its page to the next search's rows.
        box.setText("coffee");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = searchView(R.id.list);
        waitUntil("the coffee row", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Exactly one row: "coffee" has one hit, and the dropped call added none.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Morning Coffee", text(list.getChildAt(0), R.id.title));
    }

    private <T extends View> T searchView(int id) {
        // Looks up ids in the search fragment's view only.
        return activity.getSearchFragment().getView().findViewById(id);
    }

    private int iconLevel() {
        return ((ImageView) activity.findViewById(R.id.search)).getDrawable().getLevel();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The URL Glide was asked to load into the view (its request is the view's tag). */
    private static Object glideModel(ImageView view) throws Exception {
        // Glide keeps its request as the view's tag. getDeclaredField looks only at the request's
        // own class, so a model field declared in a superclass throws NoSuchFieldException.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
