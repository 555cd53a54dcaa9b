/*
 * Runs a download end to end from a shared link against BackendStub, which is started once for the
 * class. MainActivity opens on the link and shows the download button once the track's details
 * load. A tap shows a please-wait dialog and then starts DownloadActivity, whose granted storage
 * permission starts DownloadService. The test builds and runs that service itself, then checks the
 * files, the Room row, the history list and both notifications. The other tests tap the button
 * while a download is marked running, and while the backend is down. DownloadService's static
 * fields are reset around every test because they outlive a test.
 */
package com.telnetro.getsoundcloud.fragments;

import com.bumptech.glide.Glide;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.DownloadActivity;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.services.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import backend.BackendStub;

/**
 * The download job: a shared link's details, the download button, the storage permission granted,
 * the service run to the end; the button while another download runs, or while the backend is down.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, before any activity makes a request.
        BackendStub.start();
    }

    /**
     * It runs both before and after each test, so a test that sets downloading to true cannot pass
     * that value on to a later test class.
     */
    @Before
    @After
    public void clearLastStatus() {
        DownloadService.broadcastIntent = null;
        DownloadService.downloading = false;
    }

    @After
    public void tearDownGlide() {
        // Glide is one per JVM: a test's requests and caches must not reach the next test's app.
        Glide.tearDown();
    }

    @Test
    public void sharedLinkDownloadEndsWithFileRowAndSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/luna-vale/night-drive"))
                .setClassName(app, MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        View button = main.findViewById(R.id.download_btn);
        // Polled because the button shows only after the link's details arrive.
        waitUntil("the download button", () -> button.getVisibility() == View.VISIBLE);

        button.performClick();
        // The progress dialog is already up right after the click, before the activity starts.
        assertEquals(main.getString(R.string.please_wait),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitUntil("the download screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Night Drive", text(screen, R.id.title));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting the permission in the shadow as well means the app really holds it, not only
        // that the callback reports it as granted.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Robolectric does not run started services, so the queued intent is passed to a service
        // built here. startCommand(0, 1) calls onStartCommand with flags 0 and startId 1.
        DownloadService service = Robolectric.buildService(DownloadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        Notification progress = shadowOf(service).getLastForegroundNotification();
        assertEquals("Downloading Night Drive", shadowOf(progress).getContentText().toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(progress.getChannelId()));
        View success = screen.findViewById(R.id.success_layout);
        // Polled because completion reaches the screen asynchronously.
        waitUntil("the success layout", () -> success.getVisibility() == View.VISIBLE);
        // 33017 bytes / 1024 = 32.24, which prints as 32.2 KB on both sides, and the progress is
        // 100%.
        assertEquals("32.2 KB of 32.2 KB", text(screen, R.id.size));
        assertEquals("100%", text(screen, R.id.progress));
        // Foreground mode has ended once the download succeeds.
        assertTrue(shadowOf(service).isForegroundStopped());

        waitUntil("the history row", () -> historyRows(main) == 1);
        // A second Room instance over the same "tracksDB" file sees the row the service wrote. The
        // query runs on an executor because Room rejects main-thread queries.
        List<Track> rows = Executors.newSingleThreadExecutor().submit(() -> Room.databaseBuilder(app,
                AppDatabase.class, "tracksDB").build().getTrackDao().getAllTracks()).get();
        assertEquals("Night Drive", rows.get(0).getTitle());
        String name = rows.get(0).getFileName();
        // Only the prefix is fixed: the space becomes an underscore, and more may follow.
        assertTrue(name.startsWith("Night_Drive"));
        // The .mp3 lands in GET_CLOUD on external storage, and its 33017 bytes match the size
        // text.
        assertEquals(33017, new File(Environment.getExternalStorageDirectory(), "GET_CLOUD/" + name + ".mp3").length());
        // The artwork is saved as a .jpg in the app's internal files directory under the same
        // name.
        assertTrue(new File(app.getFilesDir(), name + ".jpg").length() > 0);

        // Id 2 is the completion notification.
        Notification complete = shadowOf(manager).getNotification(2);
        assertEquals("Night Drive downloaded", shadowOf(complete).getContentText().toString());
        Intent show = shadowOf(complete.contentIntent).getSavedIntent();
        assertEquals("com.telnetro.getsoundcloud.fragments.action.SHOW", show.getAction());
        // Opening the screen from the notification's SHOW intent goes straight to the success
        // layout.
        DownloadActivity reopened = Robolectric.buildActivity(DownloadActivity.class, show).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.success_layout).getVisibility());
    }

    @Test
    public void downloadButtonWhileAnotherRunsShowsTheDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://soundcloud.com/kiko-tan/harbour-lights"))).setup().get();
        View button = main.findViewById(R.id.download_btn);
        waitUntil("the download button", () -> button.getVisibility() == View.VISIBLE);
        // Set after the button appears, so only the click sees a download as running.
        DownloadService.downloading = true;
        button.performClick();
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(main.getString(R.string.currently_download),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The dialog replaces navigation, so no activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedDownloadRequestDismissesTheDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://soundcloud.com/kiko-tan/harbour-lights"))).setup().get();
        View button = main.findViewById(R.id.download_btn);
        waitUntil("the download button", () -> button.getVisibility() == View.VISIBLE);
        // The finally block restores the backend even if an assertion fails, so the retry and
        // later tests still reach it.
        BackendStub.setDown(true);
        try {
            button.performClick();
            // Taken right after the click, so this is the progress dialog that the failure must
            // dismiss.
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitUntil("the toast", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
            assertEquals(View.VISIBLE, button.getVisibility());
        } finally {
            BackendStub.setDown(false);
        }
        // With the backend back up, the same button works again.
        button.performClick();
        waitUntil("the download screen", () -> shadowOf(main).peekNextStartedActivity() != null);
    }

    /**
     * Returns -1 while no TrackListFragment exists, so waitUntil keeps polling instead of failing.
     */
    private static int historyRows(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackListFragment) {
                return ((RecyclerView) fragment.getView().findViewById(R.id.list)).getAdapter().getItemCount();
            }
        }
        return -1;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
