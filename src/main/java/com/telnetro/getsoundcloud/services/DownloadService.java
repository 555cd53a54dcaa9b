/*
 * Runs one track download at a time as a foreground service and reports its state through local
 * broadcasts and notifications. onStartCommand hands the track to a TrackDownloader on a
 * background thread, and the downloader reports back through onProgress, onCancelled, onError or
 * onDownloaded, this class's DownloadListener methods. The static downloading flag gates new
 * starts and cancels, and finishService clears it. A finished track is saved to the database on a
 * background thread, and only then is an update broadcast posted on the main thread.
 */
package com.telnetro.getsoundcloud.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.telnetro.getsoundcloud.GETCloudApplication;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.DownloadActivity;
import com.telnetro.getsoundcloud.presenters.DownloadListener;
import com.telnetro.getsoundcloud.presenters.TrackDownloader;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.retrofits.models.Track;

public class DownloadService extends Service implements DownloadListener {

    /**
     * Created along with the service, which runs on the main thread, so anything posted here runs
     * on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Last broadcast sent; each callback replaces it, and a cancel sets it to null.
     */
    public static Intent broadcastIntent;
    /**
     * Static, so it outlives this instance; it is true from an accepted start until finishService
     * runs.
     */
    public static boolean downloading;
    private TrackDownloader downloader;

    AppDatabase database;
    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ((GETCloudApplication)getApplication()).getComponent()
                .inject(this);
        downloading = false;
        downloader = new TrackDownloader(this);
        // The notifications below post to the "download" channel, which must exist from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("download",
                    getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pass this to startService; the track travels as a parcelable extra under the key that
     * onStartCommand checks.
     */
    public static Intent createStartIntent(Context context, Track track) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.example.getsoundcloud.services.action.start");
        intent.putExtra("com.example.getsoundcloud.services.extra.TRACK", track);
        return intent;
    }

    /**
     * Acts only while downloading is true; otherwise onStartCommand just stops this start id.
     */
    public static Intent createCancelIntent(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.example.getsoundcloud.services.action.cancel");
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            // Example: a start intent that arrives while another download is running fails this
            // test and falls to the last branch, so no second download begins.
            if (!downloading && "com.example.getsoundcloud.services.action.start".equals(intent.getAction())
                    && intent.hasExtra("com.example.getsoundcloud.services.extra.TRACK")) {
                downloading = true;
                final Track track = intent.getParcelableExtra("com.example.getsoundcloud.services.extra.TRACK");
                // Id 1 is the ongoing notification and results use id 2, so neither replaces the
                // other.
                startForeground(1, buildForegroundNotification(track));
                // Sends 0 of the track's file size right away, so listeners can show progress
                // before the downloader's first callback.
                onProgress(startId, 0L, track.getFileSize());
                // Runs off the main thread; completion, cancellation and failure come back through
                // the callbacks below.
                AsyncTask.execute(() -> downloader.download(this, startId, getCacheDir(), track));
            } else if (downloading && "com.example.getsoundcloud.services.action.cancel".equals(intent.getAction())) {
                downloader.cancel();
                stopSelf(startId);
            } else {
                stopSelf(startId);
            }
        } else {
            stopSelf(startId);
        }
        // The system will not recreate the service after killing it, so an interrupted download is
        // not restarted.
        return START_NOT_STICKY;
    }

    /**
     * Build foreground notification.
     */
    private Notification buildForegroundNotification(Track track) {
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 1, DownloadActivity.createShowIntent(this, track), PendingIntent.FLAG_UPDATE_CURRENT);
        // Clears the result notification left by a previous download.
        notificationManager.cancel(2);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.download_notification_title, track.getTitle()))
                .setContentIntent(resultPendingIntent)
                .setOngoing(true)
                .setProgress(100, 100, true);

        return builder.build();
    }

    /**
     * Callback on downloading progress.
     */
    @Override
    public void onProgress(int startId, long curSize, long fullSize) {
        // Receivers read curSize and fullSize as longs from this action.
        broadcastIntent = new Intent("com.example.getsoundcloud.forward").putExtra("com.example.getsoundcloud.curSize", curSize).putExtra("com.example.getsoundcloud.fullSize", fullSize);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    /**
     * Callback on cancelled downloading.
     */
    @Override
    public void onCancelled(int startId) {
        broadcastIntent = new Intent("com.example.getsoundcloud.forward").putExtra("com.example.getsoundcloud.status","cancel");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        finishService(startId);
        broadcastIntent = null;
    }

    /**
     * Finish service.
     */
    private void finishService(int startId) {
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        downloading = false;
        // stopSelf with an id stops the service only if no newer start has arrived since.
        stopSelf(startId);
    }

    /**
     * Callback on download error.
     */
    @Override
    public void onError(int startId, Track track) {
        broadcastIntent = new Intent("com.example.getsoundcloud.forward").putExtra("com.example.getsoundcloud.status","error");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        finishService(startId);
        // Posted after stopForeground has removed the ongoing notification; this one uses id 2 and
        // stays.
        notificationManager.notify(2,
                buildResultNotification(track, android.R.drawable.stat_notify_error,
                        getString(R.string.error_download_notification_title, track.getTitle())));
    }

    /**
     * Callback on complete downloading.
     */
    @Override
    public void onDownloaded(int startId, Track track) {
        broadcastIntent = new Intent("com.example.getsoundcloud.forward").putExtra("com.example.getsoundcloud.status","download");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        // The insert runs off the main thread, and the update broadcast is sent only after it
        // returns, so receivers that query again see the new track.
        AsyncTask.execute(() -> {
            database.getTrackDao().insertTrack(track);

            handler.post(() -> {
                Intent updateIntent = new Intent("com.example.getsoundcloud.update");
                LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
            });
        });
        // Runs at once, without waiting for the insert above to finish.
        finishService(startId);

        notificationManager.notify(2,
                buildResultNotification(track, android.R.drawable.stat_sys_download_done,
                        getString(R.string.complete_download_notification_title, track.getTitle())));
    }

    /**
     * Build download result notification.
     */
    private Notification buildResultNotification(Track track, int iconRes, String title) {
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, DownloadActivity.createShowIntent(this, track), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download")
                .setSmallIcon(iconRes)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        return builder.build();
    }
}
