/*
 * Opens MainActivity on its second tab and feeds two finished downloads through
 * DownloadService.onDownloaded, each of which refreshes the list. It checks the list's empty state
 * and then the row contents, which come newest first, including the duration format and an
 * asynchronously loaded thumbnail. It then creates each row's .mp3 under GET_CLOUD and deletes
 * both rows through the confirmation dialog. After each delete it checks that MusicService is
 * stopped, the toast appears, only that row's file is removed, and the empty state returns.
 */
package com.telnetro.getsoundcloud.fragments;

import com.bumptech.glide.Glide;
import org.junit.After;
import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.services.DownloadService;
import com.telnetro.musicplayer.service.MusicService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendStub;

/** The History tab: finished downloads listed newest first, then deleted one by one. */
@RunWith(RobolectricTestRunner.class)
public class TrackListFragmentTest {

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
    public void historyListsDownloadsAndDeletesThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After tab 1 is selected, index 1 of the fragment list is taken to be the history
        // fragment.
        TrackListFragment tab = (TrackListFragment) activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = tab.mList;
        // frmState may be a layout; text() reads the first TextView inside it.
        waitUntil("no-history state", () -> text(tab.frmState).equals("No downloaded tracks yet"));

        // Two downloads finish the way DownloadService finishes one; each refreshes the tab.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Called directly with ids 1 and 2, as the service does when a download completes.
        service.onDownloaded(1, track("310001", "Night Drive", "Luna Vale", "2038", "night-drive"));
        waitUntil("one row", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        service.onDownloaded(2, track("310014", "Harbour Lights", "Kiko Tan", "3030", "harbour-lights"));
        waitUntil("two rows", () -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("Harbour Lights", text(newest.findViewById(R.id.title)));
        assertEquals("Kiko Tan", text(newest.findViewById(R.id.artist)));
        // The duration "3030" is read as milliseconds and truncated to whole seconds: 3030 becomes
        // 00:03.
        assertEquals("00:03", text(newest.findViewById(R.id.duration)));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.delete).getVisibility());
        assertEquals("Night Drive", text(list.getChildAt(1).findViewById(R.id.title)));
        // The thumbnail is loaded asynchronously by Glide, so it is polled for.
        waitUntil("thumbnail", () -> ((ImageView) newest.findViewById(R.id.thumbnail)).getDrawable() != null);

        // Each file name is the track's fileName plus .mp3 in GET_CLOUD; the files are empty
        // because only their existence is checked.
        File dir = new File(Environment.getExternalStorageDirectory(), "GET_CLOUD");
        File mp3 = new File(dir, "harbour-lights.mp3"), other = new File(dir, "night-drive.mp3");
        dir.mkdirs();
        // createNewFile returns false if a file already exists, so leftover files also fail this.
        assertTrue(mp3.createNewFile() && other.createNewFile());

        // Deleting the newest row stops MusicService and removes only harbour-lights.mp3.
        confirmDelete(activity, newest);
        assertEquals(MusicService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        waitUntil("one row left", () -> list.getChildCount() == 1
                && text(list.getChildAt(0).findViewById(R.id.title)).equals("Night Drive"));
        assertEquals("Track deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(mp3.exists());
        assertTrue(other.exists());

        // Once the last row is deleted, the list goes GONE and the empty text shows again.
        confirmDelete(activity, list.getChildAt(0));
        waitUntil("no-history state again", () -> list.getVisibility() == View.GONE
                && text(tab.frmState).equals("No downloaded tracks yet"));
        assertFalse(other.exists());
    }

    private static void confirmDelete(MainActivity activity, View row) {
        row.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Taps the button labelled yes, whichever slot the dialog gives it.
        String yes = activity.getString(android.R.string.yes);
        // Both slots are checked and only the one whose text equals the yes label is clicked.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (yes.contentEquals(dialog.getButton(which).getText())) dialog.getButton(which).performClick();
        }
        // Runs the main-thread work queued by the click before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a finished download with an id, title, artist, duration in milliseconds, file name,
     * and a thumbnail URL made from the id.
     */
    private static Track track(String id, String title, String artist, String duration, String file) {
        Track t = new Track();
        t.setId(id);
        t.setTitle(title);
        t.setUserName(artist);
        t.setDuration(duration);
        t.setFileName(file);
        t.setThumbnail("http://tracks.example/artwork/" + id + "-large.png");
        return t;
    }

    /**
     * Descends through first children until it finds a TextView. A view with no children, or a
     * view that is not a TextView, gives "".
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? text(((ViewGroup) view).getChildAt(0)) : "";
    }
}
