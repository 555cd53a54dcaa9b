/*
 * Starts LocalPlayback on a one-track queue, then acts for the system by hand. It calls the focus
 * listener LocalPlayback registered with the values AudioManager would send, sends the noisy
 * broadcast, and makes the next focus request fail. Playback state comes back through the listener
 * into state. Volume and player state are read from the shadow player that Robolectric recorded.
 */
package com.telnetro.musicplayer.service;

import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.telnetro.musicplayer.service.config.PlayerSettings;
import com.telnetro.musicplayer.service.media.AlbumArtLoader;
import com.telnetro.musicplayer.service.playback.LocalPlayback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Audio focus and the headphones: a passing loss pauses until focus comes back, ducking lowers the
 * volume, a lasting loss stops, unplugged headphones pause, and refused focus never starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusPlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
    private int state;
    private List<ShadowMediaPlayer> players;
    private LocalPlayback playback;
    /**
     * The listener from LocalPlayback's own focus request, read once in setup; each focus change
     * in the tests goes through it.
     */
    private AudioManager.OnAudioFocusChangeListener focus;

    @Before
    public void startPlaying() {
        PlayerSettings.setMusicDirectory("/music");
        // The one-minute entry below matches the 60000 ms given to the player, and the queue is
        // cleared first so that index 0 is this track.
        MusicServiceTest.knowMedia("/music/a.mp3", 60000);
        AlbumArtLoader.clearQueue();
        AlbumArtLoader.addTrack("id-a", "a", null, null, null, 1, TimeUnit.MINUTES, "a", "a");
        // Recording must start before LocalPlayback is built, so its player lands in players.
        players = MusicServiceTest.recordPlayers();
        playback = new LocalPlayback(app, new PlaybackListener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
                state = playbackState.getState();
            }
        });
        // Loading the metadata starts playback, which requests focus; the next line reads that
        // request, and playing is asserted before any test runs.
        playback.setMetadata(AlbumArtLoader.getMetadata(0));
        focus = audio.getLastAudioFocusRequest().listener;
        assertEquals(STATE_PLAYING, state);
    }

    @Test
    public void aPassingLossPausesUntilFocusReturnsAndDuckingLowersTheVolume() {
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking sets the left volume to 0.2 and regaining focus puts it back to 1; the delta 0f
        // demands exact values.
        assertEquals(0.2f, players.get(0).getLeftVolume(), 0f);
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(STATE_PAUSED, state);
        // A passing loss keeps the focus claim, so nothing has been abandoned, and the later gain
        // resumes play.
        assertNull(audio.getLastAbandonedAudioFocusListener());
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertEquals(STATE_PLAYING, state);
    }

    @Test
    public void aLastingLossStopsAndGivesUpFocus() {
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(STATE_STOPPED, state);
        // A lasting loss abandons focus with the same listener, and a later gain does not restart
        // playback.
        assertEquals(focus, audio.getLastAbandonedAudioFocusListener());
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertEquals(STATE_STOPPED, state);
    }

    @Test
    public void unpluggedHeadphonesPauseAndRefusedFocusNeverStarts() {
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The broadcast receiver runs on the main looper, so the looper is idled before state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STATE_PAUSED, state);

        // With focus refused, play neither reports playing nor starts the player, which stays
        // PAUSED.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        playback.play();
        assertEquals(STATE_PAUSED, state);
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
    }
}
