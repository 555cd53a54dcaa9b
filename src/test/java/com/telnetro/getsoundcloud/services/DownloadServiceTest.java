/*
 * Runs DownloadService under Robolectric and checks it through its static downloading and
 * broadcastIntent fields, the local broadcasts it sends, and its notifications. One test holds a
 * download open against a local socket that accepts but never answers, so a second start and a
 * cancel can arrive while it runs. The other test starts a download that fails and waits for the
 * error status.
 */
package com.telnetro.getsoundcloud.services;

import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.telnetro.getsoundcloud.retrofits.models.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStub;

/**
 * DownloadService's rules: one download at a time, cancel, and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Forward broadcasts in arrival order, written as text by the receiver registered in listen.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @After
    public void clearLastStatus() {
        // broadcastIntent is static and outlives the service object, so it is cleared after each
        // test to keep one test's last status out of the next.
        DownloadService.broadcastIntent = null;
    }

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A status extra wins; a progress broadcast is logged as "at" plus curSize, with
                // -1 when the size is missing.
                broadcasts.add(intent.hasExtra("com.example.getsoundcloud.status")
                        ? intent.getStringExtra("com.example.getsoundcloud.status")
                        : "at " + intent.getLongExtra("com.example.getsoundcloud.curSize", -1));
            }
        }, new IntentFilter("com.example.getsoundcloud.forward"));
    }

    @Test
    public void secondStartIsDroppedAndCancelStopsTheRunningDownload() throws Exception {
        // Takes the download's connection and never answers.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Port 0 takes any free port. Because accept blocks, it runs on its own thread and hands
        // the socket over through taken.
        AtomicReference<Socket> taken = new AtomicReference<>();
        new Thread(() -> {
            try {
                taken.set(silent.accept());
            } catch (Exception ignored) {
            }
        }).start();
        DownloadService service = Robolectric.buildService(DownloadService.class, DownloadService
                .createStartIntent(app, track("Night Drive", "http://127.0.0.1:" + silent.getLocalPort() + "/a.mp3")))
                .create().startCommand(0, 1).get();
        assertTrue(DownloadService.downloading);
        // Once the connection is taken the download cannot progress, so it stays running for the
        // rest of the test.
        waitUntil("the download's connection", () -> taken.get() != null);

        // This is a second start while downloading. The foreground notification still names the
        // first track and only its "at 0" progress was broadcast, which shows the second track was
        // dropped.
        service.onStartCommand(DownloadService.createStartIntent(app,
                track("Harbour Lights", "http://tracks.example/audio/310014.mp3")), 0, 2);
        assertEquals("Downloading Night Drive", shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentText().toString());
        assertEquals("[at 0]", broadcasts.toString());

        // Cancel clears the downloading flag and broadcastIntent itself, before the @After hook
        // runs, and leaves the foreground state.
        service.onStartCommand(DownloadService.createCancelIntent(app), 0, 3);
        waitUntil("the cancel status", () -> broadcasts.contains("cancel"));
        assertFalse(DownloadService.downloading);
        assertNull(DownloadService.broadcastIntent);
        assertTrue(shadowOf(service).isForegroundStopped());
        silent.close();
    }

    @Test
    public void failedDownloadReportsTheErrorAndFreesTheService() {
        Track missing = track("Night Drive", "http://tracks.example/audio/9.mp3");
        Robolectric.buildService(DownloadService.class,
                DownloadService.createStartIntent(app, missing)).create().startCommand(0, 1);
        waitUntil("the error status", () -> broadcasts.contains("error"));
        // The cleared flag means a later start is accepted again. The failure shows both as the
        // "error" broadcast and as the notification under id 2 that names the track.
        assertFalse(DownloadService.downloading);
        assertEquals("Could not download Night Drive",
                shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotification(2)).getContentText().toString());
    }

    /**
     * Spaces in the title become underscores in the file name, so "Night Drive" becomes
     * "Night_Drive"; the size is fixed at 33017 bytes.
     */
    private static Track track(String title, String link) {
        Track track = new Track();
        track.setTitle(title);
        track.setFileName(title.replace(' ', '_'));
        track.setFileSize(33017);
        track.setFileDownloadLink(link);
        return track;
    }
}
