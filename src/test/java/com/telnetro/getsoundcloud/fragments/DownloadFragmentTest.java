/*
 * Drives DownloadActivity with status broadcasts on LocalBroadcastManager, using the forward
 * action that DownloadService's updates carry. It checks which one of the three layouts is visible
 * and the size and progress texts. It also checks the service intents that the cancel and refresh
 * buttons start, and what the activity does on the final statuses. A second test opens the
 * download variant of the screen and answers its storage permission request with a denial. Before
 * each test, the static DownloadService.broadcastIntent is cleared.
 */
package com.telnetro.getsoundcloud.fragments;

import com.bumptech.glide.Glide;
import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.DownloadActivity;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.services.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * DownloadFragment's handling of the service's statuses and of the permission answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Track track = new Track();

    @Before
    public void setUp() {
        // The field is static, so it keeps its value between tests in the same JVM.
        DownloadService.broadcastIntent = null;
        track.setTitle("Night Drive");
        // 2048 matches the fullSize extra sent in the first test, and the size text shows it as
        // 2.0 KB.
        track.setFileSize(2048);
    }

    @After
    public void tearDownGlide() {
        // Glide is one per JVM: a test's requests and caches must not reach the next test's app.
        Glide.tearDown();
    }

    @Test
    public void statusesPickTheLayoutAndButtonsReachTheService() {
        // The show intent asks for no permission on setup, which the next assertion checks.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createShowIntent(app, track)).setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // 512 of 2048 bytes gives 512 / 2048 = 25%, which appears both as text and as the bar's
        // progress.
        send(new Intent().putExtra("com.example.getsoundcloud.curSize", 512L)
                .putExtra("com.example.getsoundcloud.fullSize", 2048L));
        assertShown(screen, R.id.download_layout);
        assertEquals("512 B of 2.0 KB", text(screen, R.id.size));
        assertEquals("25%", text(screen, R.id.progress));
        assertEquals(25, ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress());
        screen.findViewById(R.id.cancel).performClick();
        // getNextStartedService removes the intent it returns, so the refresh check below reads
        // the next one.
        assertEquals("com.example.getsoundcloud.services.action.cancel", shadowOf(app).getNextStartedService().getAction());

        // An "error" status switches to the warning layout and shows the error_occur string.
        send(status("error"));
        assertShown(screen, R.id.warning_layout);
        assertEquals(screen.getString(R.string.error_occur), text(screen, R.id.message));
        // Refresh starts the service again with the start action and the track as a parcelable
        // extra.
        screen.findViewById(R.id.refresh).performClick();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals("com.example.getsoundcloud.services.action.start", restart.getAction());
        assertEquals("Night Drive", restart.<Track>getParcelableExtra("com.example.getsoundcloud.services.extra.TRACK").getTitle());

        // A "download" status selects the success layout.
        send(status("download"));
        assertShown(screen, R.id.success_layout);
        // A "cancel" status shows the cancelled toast and finishes the activity.
        send(status("cancel"));
        assertEquals(screen.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedPermissionClosesTheScreenWithoutDownloading() {
        // The download intent makes setup request the storage permission, and that request's code
        // is echoed back below.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                DownloadActivity.createDownloadIntent(app, track)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // On a denial the activity shows the permission_issue toast, finishes, and never starts
        // DownloadService.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permission_issue), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * LocalBroadcastManager delivers through a handler on the main looper, so the looper is idled
     * before the view is checked.
     */
    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent.setAction("com.example.getsoundcloud.forward"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent status(String status) {
        return new Intent().putExtra("com.example.getsoundcloud.status", status);
    }

    /**
     * Requires the chosen layout to be VISIBLE and the other two to be GONE; INVISIBLE fails.
     */
    private static void assertShown(Activity screen, int layout) {
        for (int id : new int[]{R.id.download_layout, R.id.success_layout, R.id.warning_layout}) {
            assertEquals(id == layout ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
