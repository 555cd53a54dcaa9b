/*
 * Drives LocalPlayback directly through setMetadata, pause, seekTo and stop, on a queue of two
 * playable tracks and one whose file the player cannot load. The listener logs each reported state
 * as "state@position", plus "ended" when the session is destroyed, and keeps the full states for
 * action checks. Players come from MusicServiceTest.recordPlayers, newest last, so their count
 * shows how often a file was loaded.
 */
package com.telnetro.musicplayer.service.playback;

import static android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE;
import static android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY;
import static android.support.v4.media.session.PlaybackStateCompat.ACTION_SEEK_TO;
import static android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
import static android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
import static android.support.v4.media.session.PlaybackStateCompat.ACTION_STOP;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.telnetro.musicplayer.service.MusicServiceTest;
import com.telnetro.musicplayer.service.PlaybackListener;
import com.telnetro.musicplayer.service.config.PlayerSettings;
import com.telnetro.musicplayer.service.media.AlbumArtLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * LocalPlayback's states, the actions each one offers, and when it loads a track's file anew.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {

    private final List<String> events = new ArrayList<>();
    private final List<PlaybackStateCompat> states = new ArrayList<>();
    private List<ShadowMediaPlayer> players;
    private LocalPlayback playback;

    @Before
    public void setUp() {
        PlayerSettings.setMusicDirectory("/music");
        AlbumArtLoader.clearQueue();
        // Queue indexes: 0 is a and 1 is b, both 2000 ms long and known to the player.
        for (String name : new String[]{"a", "b"}) {
            MusicServiceTest.knowMedia("/music/" + name + ".mp3", 2000);
            AlbumArtLoader.addTrack("id-" + name, name, null, null, null, 2, TimeUnit.SECONDS, name, name);
        }
        // Index 2 has no registered media info, so loading its file fails until the third test
        // registers it.
        AlbumArtLoader.addTrack("id-gone", "gone", null, null, null, 2, TimeUnit.SECONDS, "gone", "gone");
        players = MusicServiceTest.recordPlayers();
        playback = new LocalPlayback(RuntimeEnvironment.getApplication(), new PlaybackListener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state);
                events.add(state.getState() + "@" + state.getPosition());
            }

            @Override
            public void onSessionDestroyed() {
                events.add("ended");
            }
        });
    }

    @Test
    public void eachStateOffersItsActions() {
        play(0);
        // Playing offers pause, stop, seek and both skips but not play. Paused offers play and
        // stop but not pause or seek. Stopped offers play and pause but not stop or seek.
        assertState(STATE_PLAYING, ACTION_PAUSE | ACTION_STOP | ACTION_SEEK_TO | ACTION_SKIP_TO_NEXT
                | ACTION_SKIP_TO_PREVIOUS, ACTION_PLAY);
        playback.pause();
        assertState(STATE_PAUSED, ACTION_PLAY | ACTION_STOP, ACTION_PAUSE | ACTION_SEEK_TO);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        playback.stop();
        assertState(STATE_STOPPED, ACTION_PLAY | ACTION_PAUSE, ACTION_STOP | ACTION_SEEK_TO);
        // Stopping takes the player to END, so it cannot be reused.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }

    @Test
    public void theSameTrackResumesUnlessStoppedAndAnEndedTrackHandsOn() {
        // Trace: a starts at 0, pauses at 0 and seeks to 1200 while paused. It resumes at 1200
        // because the track is the same, stops at 1200, then restarts at 0 because it was stopped.
        // b starts at 0 and, once 2100 ms passes its 2000 ms length, reports paused at 2000 and
        // then ended.
        play(0);
        playback.pause();
        playback.seekTo(1200);
        shadowOf(Looper.getMainLooper()).idle();
        play(0);
        playback.stop();
        play(0);
        play(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        assertEquals(List.of(STATE_PLAYING + "@0", STATE_PAUSED + "@0", STATE_PAUSED + "@1200",
                STATE_PLAYING + "@1200", STATE_STOPPED + "@1200", STATE_PLAYING + "@0", STATE_PLAYING + "@0",
                STATE_PAUSED + "@2000", "ended"), events);
        // Three loads made three players: a at first, a again after stop, and b. Resuming at 1200
        // reused the first player.
        assertEquals(3, players.size());
        assertEquals(DataSource.toDataSource("/music/b.mp3"), player().getDataSource());
    }

    @Test
    public void aMissingFileShowsTheErrorOnceAndIsLoadedWhenAskedAgain() {
        // The missing file shows one error toast, requests no focus and reports no state.
        play(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.telnetro.musicplayer.R.string.error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf((AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
        assertEquals(List.of(), states);

        // Once the file is there, asking for the same track again loads and plays it.
        MusicServiceTest.knowMedia("/music/gone.mp3", 2000);
        // Asking for index 2 again loads /music/gone.mp3 anew and plays from 0; the failed attempt
        // added nothing to events.
        play(2);
        assertEquals(List.of(STATE_PLAYING + "@0"), events);
        assertEquals(DataSource.toDataSource("/music/gone.mp3"), player().getDataSource());
    }

    /**
     * Loading a queue item's metadata is how a track is chosen and started.
     */
    private void play(int position) {
        playback.setMetadata(AlbumArtLoader.getMetadata(position));
    }

    private ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    /**
     * Masks the actions down to the bits under test, so all other bits are ignored. Equality with
     * offered holds only if every offered bit is set and every refused bit is clear; for playing,
     * a set ACTION_PLAY would make the masked value differ.
     */
    private void assertState(int state, long offered, long refused) {
        PlaybackStateCompat last = states.get(states.size() - 1);
        assertEquals(state, last.getState());
        assertEquals(offered, last.getActions() & (offered | refused));
    }
}
