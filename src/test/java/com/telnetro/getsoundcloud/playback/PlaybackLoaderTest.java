/*
 * Saves downloads the way the app does, with .mp3 copies in the music directory and rows through
 * PlaybackLoader's own DAO, then plays them under Robolectric's ShadowMediaPlayer. The first test
 * taps the middle history row, opens the player screen from the started intent, and drives play,
 * pause, seek, resume and next. It advances the main looper one frame at a time while the
 * choreographer is paused. The second test calls loadTracksFrom directly while a MusicService runs
 * and checks that nothing is queued until that service is destroyed. It then checks the queue's
 * order.
 */
package com.telnetro.getsoundcloud.playback;

import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.activites.MyPlayerActivity;
import com.telnetro.getsoundcloud.fragments.TrackListFragment;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.utils.AppUtils;
import com.telnetro.musicplayer.service.MusicService;
import com.telnetro.musicplayer.service.MusicServiceTest;
import com.telnetro.musicplayer.service.config.PlayerSettings;
import com.telnetro.musicplayer.service.media.AlbumArtLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Playing downloads: a history row's tap stops playback, queues the downloads from that row down
 * and then the rows above it, and opens the player screen playing that row's .mp3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicServiceTest.RealMediaController.class)
public class PlaybackLoaderTest {

    /**
     * Paths of the copied .mp3s in insert order, so index 0 is the first title and index 1 the
     * second.
     */
    private final List<String> files = new ArrayList<>();

    @Test
    public void aTappedHistoryRowPlaysOnThePlayerScreen() throws Exception {
        addDownloads("Night Drive", "Midnight Harbour", "Nightingale Song");
        // The assertions read only the last entry of this list through last().
        List<ShadowMediaPlayer> players = MusicServiceTest.recordPlayers();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView history = historyList(main);
        waitUntil("the history rows", () -> history.getChildCount() == 3);

        // The history shows the newest first: Nightingale Song, Midnight Harbour, Night Drive.
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MusicService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it took off the queue.
        waitUntil("the player to open", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MyPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not run started services, so the test starts MusicService itself.
        ServiceController<MusicService> service = MusicServiceTest.startMusicService();
        // Frames no longer run the clock on: the test moves it, as time passes on a device.
        ShadowChoreographer.setPaused(true);
        MyPlayerActivity player = Robolectric.buildActivity(MyPlayerActivity.class, started[0]).setup().get();

        int pause = R.drawable.ic_pause_circle_filled_24dp, play = R.drawable.ic_play_circle_filled_24dp;
        // Midnight Harbour lasts 3030 ms, which shows as 00:03 with the position still at 00:00.
        playUntil("Midnight Harbour to play", () -> playing(players, files.get(1)) && shows(player, "Midnight Harbour", pause));
        assertEquals("00:00 / 00:03", times(player));

        player.findViewById(R.id.play).performClick();
        playUntil("the pause", () -> !last(players).isReallyPlaying() && shows(player, "Midnight Harbour", play));
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Progress 2000 is read as milliseconds and shows as 00:02 after the resume.
        seekBar.setProgress(2000);
        drag.onStopTrackingTouch(seekBar);
        player.findViewById(R.id.play).performClick();
        playUntil("the resume", () -> playing(players, files.get(1)) && shows(player, "Midnight Harbour", pause));
        assertEquals("00:02 / 00:03", times(player));

        player.findViewById(R.id.next).performClick();
        // Next moves down the list to the older row, Night Drive, at files index 0.
        playUntil("Night Drive to play", () -> playing(players, files.get(0)) && shows(player, "Night Drive", pause));
        // Destroyed so a running service does not carry into the next test.
        service.destroy();
    }

    @Test
    public void aRowQueuesFromItDownThenTheRowsAboveOnceThePlayerHasStopped() throws Exception {
        // The rows get _id 1 to 4 in the order given.
        addDownloads("Night Drive", "Midnight Harbour", "Nightingale Song", "Harbour Lights");
        ServiceController<MusicService> running = MusicServiceTest.startMusicService();

        // The expected queue is the rows with _id 2 and below, newest first, then the rows above,
        // newest first: Midnight Harbour, Night Drive, Harbour Lights, Nightingale Song.
        PlaybackLoader.getInstance().loadTracksFrom(2, new TrackListFragment());
        // A delayed task on the main looper shows that the loader is waiting for the running
        // player to stop.
        waitUntil("the loader to wait for the player",
                () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // 300 ms pass with the service still alive, and nothing is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, AlbumArtLoader.getQueueSize());

        running.destroy();
        // Once the service is gone, 100 ms is enough for the loader to fill the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> queue = new ArrayList<>();
        for (int i = 0; i < AlbumArtLoader.getQueueSize(); i++) {
            queue.add(AlbumArtLoader.getMetadata(i).getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        }
        assertEquals(Arrays.asList("Midnight Harbour", "Night Drive", "Harbour Lights", "Nightingale Song"), queue);
    }

    /**
     * Saves downloads as the app does: the .mp3 under the music directory and a history row
     * (_id 1, 2, ... in this order) through the app's DAO, off the main thread.
     */
    private void addDownloads(String... titles) throws Exception {
        File dir = new File(PlayerSettings.getMusicDirectory());
        dir.mkdirs();
        List<Track> tracks = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Track track = new Track();
            track.setTitle(titles[i]);
            track.setFileName(AppUtils.sanitizeFileName(titles[i]));
            // Durations cycle by index mod 3, so a fourth title reuses 2038 ms; the tone files
            // cycle a, b, c the same way.
            track.setDuration(String.valueOf(new int[]{2038, 3030, 4049}[i % 3]));
            File mp3 = new File(dir, track.getFileName() + ".mp3");
            // Files.copy without REPLACE_EXISTING throws if the target already exists.
            Files.copy(new File("stubs/backend/data/audio/tone-" + "abc".charAt(i % 3) + ".mp3").toPath(), mp3.toPath());
            // Registers the file and its duration with the shadow media player so playback can
            // run.
            MusicServiceTest.knowMedia(mp3.getPath(), Integer.parseInt(track.getDuration()));
            files.add(mp3.getPath());
            tracks.add(track);
        }
        // Runs off the main thread because Room rejects main-thread queries. get() afterwards
        // rethrows any insert failure.
        FutureTask<Void> saved = new FutureTask<>(() -> {
            // Uses the loader's own database, so the rows land where loadTracksFrom reads.
            for (Track track : tracks) PlaybackLoader.getInstance().database.getTrackDao().insertTrack(track);
        }, null);
        new Thread(saved).start();
        waitUntil("the rows to be saved", saved::isDone);
        saved.get();
    }

    private static RecyclerView historyList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackListFragment) return fragment.getView().findViewById(R.id.list);
        }
        // Fails the test at once if no history fragment exists.
        throw new AssertionError("no history tab");
    }

    /** Waits while the clock moves on a frame at a time. */
    private static void playUntil(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Each poll moves the main looper one frame delay forward before testing the
            // condition.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return condition.getAsBoolean();
        });
    }

    private static String text(MyPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static String times(MyPlayerActivity player) {
        return text(player, R.id.current) + " / " + text(player, R.id.total);
    }

    /** The player screen shows the title and the play-pause icon. */
    static boolean shows(MyPlayerActivity player, String title, int icon) {
        // Compares the resource the icon's drawable was created from, so play and pause are told
        // apart by id.
        return title.equals(text(player, R.id.title)) && icon
                == shadowOf(((ImageView) player.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private static ShadowMediaPlayer last(List<ShadowMediaPlayer> players) {
        return players.get(players.size() - 1);
    }

    private static boolean playing(List<ShadowMediaPlayer> players, String path) {
        // This is true only if a player exists, the last player's data source is this path, and it
        // is really playing.
        return !players.isEmpty() && DataSource.toDataSource(path).equals(last(players).getDataSource())
                && last(players).isReallyPlaying();
    }
}
