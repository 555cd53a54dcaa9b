package com.telnetro.getsoundcloud.playback;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.telnetro.getsoundcloud.activites.MyPlayerActivity;
import com.telnetro.getsoundcloud.base.BaseActivity;
import com.telnetro.getsoundcloud.base.BaseFragment;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.musicplayer.service.MusicService;
import com.telnetro.musicplayer.service.media.AlbumArtLoader;
import com.telnetro.musicplayer.service.config.PlayerSettings;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that configures the player and loads the saved tracks into its queue
 */
public class PlaybackLoader {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PlaybackLoader instance = new PlaybackLoader();
    AppDatabase database;
    //Synchronization lock
    private final Object lock = new Object();
    private String filesPath;
    private String externalPath;

    private Handler handler;

    private boolean loading;

    //Task to run once the background loading is done
    private Runnable pendingTask;

    private PlaybackLoader() {
    }

    public static PlaybackLoader getInstance() {
        return instance;
    }

    /**
     * Basic settings for playing music in the service , also load the tracks in background
     *
     * @param context  for activity context
     * @param database appDatabase to work with the database access obj
     * @param handler  handler to post queued work on
     */
    public void init(BaseActivity context, AppDatabase database, Handler handler) {
        this.database = database;
        PlayerSettings.setContext(context.getApplicationContext());
        filesPath = context.getFilesDir().getAbsolutePath();
        PlayerSettings.setDrawablePath(filesPath);

        // Tracks are downloaded to a GET_CLOUD folder at the root of external storage.
        externalPath = Environment.getExternalStorageDirectory() + File.separator +
                "GET_CLOUD";

        PlayerSettings.setMusicDirectory(externalPath);
        PlayerSettings.setPlayerActivityClass(MyPlayerActivity.class);
        this.handler = handler;

        //Wait for the background Task
        synchronized (lock) {
            try {
                // The background load starts while the lock is held, and it signals the lock when
                // it finishes; its notify can only run once wait releases the lock.
                loadTracks();
                // Blocks the calling thread until loadTracks notifies.
                lock.wait();
                // Runs on the caller's thread, so the queue is filled before init returns.
                pendingTask.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Resets the loading flag even after an interruption, so a later load can still
                // start.
                loading = false;
                pendingTask = null;
            }
        }

    }

    public String getExternalPath() {
        return externalPath;
    }

    public String getFilesPath() {
        return filesPath;
    }

    public void loadTracks() {
        // Skips the request while another load is running; the flag only goes back to false in
        // init or in the loadTracksFrom task.
        if (!loading) {
            loading = true;

            AsyncTask.execute(() -> {
                try {
                    final List<Track> tracks = database.getTrackDao().getAllTracks();

                    // Set before the notify, so init finds it ready once it wakes.
                    pendingTask = () -> enqueueTracks(tracks);
                } finally {
                    // Signalled even when the query throws, so init is never left waiting.
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });
        }
    }

    /**
     * Load the tracks starting at the given position, enqueue them and notify the fragment
     */
    public void loadTracksFrom(int position, BaseFragment fragment) {
        // Ignored while a load is running, so fast repeated taps start at most one load.
        if (!loading) {
            loading = true;
            AsyncTask.execute(() -> {
                //2 seperate queries, the second one appended at the end
                final List<Track> tracks = database.getTrackDao().loadTracksBefore(position);
                // Tracks from the position come first, then the earlier ones, so the queue wraps
                // around. For example, with 5 tracks and position 2 the order is 2,3,4 then 0,1.
                tracks.addAll(database.getTrackDao().loadTracksAfter(position));
                pendingTask = new Runnable() {
                    @Override
                    public void run() {

                        // Enqueueing is delayed until the service stops, so the queue is not
                        // cleared while playback is active.
                        if (!MusicService.isRunning) {
                            enqueueTracks(tracks);
                            fragment.openPlayer();
                            // The flag is only cleared once the tracks are enqueued, so new loads
                            // stay blocked until then.
                            loading = false;

                        } else {
                            //Post again after 100 msec while the service is still running
                            handler.postDelayed(this, 100);
                        }
                    }

                };

                // Runs the retry loop on the handler's thread, away from the AsyncTask worker.
                handler.post(pendingTask);
            });
        }
    }

    /**
     * Clear the player's queue and add all given tracks to it
     *
     * @param tracks Data source tracks
     */
    private void enqueueTracks(List<Track> tracks) {
        //delete all existed at the first time of loading
        AlbumArtLoader.clearQueue();

        // An empty list leaves the player queue empty, because it was cleared above.
        for (int i = 0; i < tracks.size(); i++) {

            final Track track = tracks.get(i);

            //default duration of 8 minutes if the stored one can't be parsed
            long duration = TimeUnit.MINUTES.toMillis(8);

            try {
                // The stored duration is read as milliseconds; a missing or non-numeric value
                // keeps the 8-minute default of 480000 ms.
                duration = Long.parseLong(track.getDuration());
            } catch (NumberFormatException e) {
            }

            try {
                // The id mixes the index and the current time, so the same track added twice gets
                // two different ids.
                AlbumArtLoader.addTrack(track.getId() + i + System.currentTimeMillis(),
                        track.getTitle(),
                        null,
                        null,
                        track.getGenre(),
                        duration,
                        TimeUnit.MILLISECONDS,
                        track.getFileName(),
                        track.getFileName());

            } catch (IllegalArgumentException error) {
                // A track the loader rejects is skipped and the rest still load.
                continue;
            }
        }
    }

}
