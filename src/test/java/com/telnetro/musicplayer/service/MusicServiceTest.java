/*
 * Tests MusicService's queue walk through a MediaControllerCompat, and supplies helpers that the
 * other player tests share. startMusicService swaps the backing service of MediaSessionManager for
 * a dynamic proxy. The session MusicService creates is then a second proxy that keeps metadata and
 * playback state, pushes them to registered controllers, and turns controller transport calls into
 * session callback calls. recordPlayers captures each ShadowMediaPlayer as it is made, and
 * knowMedia registers a file's duration. The test plays a three-track queue, skips past both ends,
 * and lets a track run out.
 */
package com.telnetro.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.telnetro.musicplayer.service.media.AlbumArtLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MusicService walks its queue: play starts at the first track, next and previous wrap round, and
 * a track that ends hands on to the next one. Also holds the system's part for the other player
 * tests: the media session service, the browser binding, and the players Robolectric makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicServiceTest.RealMediaController.class)
public class MusicServiceTest {

    /** Lets the framework MediaController run its own code against the session stand-in. */
    @Implements(MediaController.class)
    public static class RealMediaController {
    }

    /**
     * Creates MusicService as the system would: its media session goes to a stand-in of the
     * session service, and its browser binder is what binding MusicService hands out.
     */
    public static ServiceController<MusicService> startMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class);
        // Only createSession gets an answer: the session proxy, built on the callback passed as
        // its second argument. Other calls return null, which proxy turns into a zero value where
        // a primitive is due.
        Object manager = proxy((self, m, a) -> "createSession".equals(m.getName())
                ? session((ISessionCallback) a[1]) : null, ISessionManager.class);
        // The manager is patched in both the application and the service context, and before
        // create(). The session is then made through the proxy whichever context the service asks.
        for (Context context : new Context[]{app, service.get()}) {
            ReflectionHelpers.setField(context.getSystemService(MediaSessionManager.class), "mService", manager);
        }
        service.create();
        // Binding MusicService from the app now yields the binder that onBind returns for the
        // media browser interface, so a browser can connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    /**
     * One session, both sides: what the service sets reaches the registered controllers, and a
     * controller's transport call reaches the session's callback (play → onPlay, seekTo → onSeekTo).
     */
    private static Object session(ISessionCallback callback) {
        // current[0] holds the last metadata and current[1] the last playback state; the getters
        // return them, and the setters also forward them to each registered controller.
        List<ISessionControllerCallback> controllers = new ArrayList<>();
        Object[] current = new Object[2];
        // The same binder is returned for every asBinder call and serves as this session's
        // identity.
        Binder binder = new Binder();
        return proxy((self, m, a) -> {
            switch (m.getName()) {
                case "asBinder": return binder;
                // The same proxy also implements ISessionController, so the controller reads
                // exactly the state the session writes.
                case "getController": return self;
                case "registerCallback": return controllers.add((ISessionControllerCallback) a[1]);
                case "unregisterCallback": return controllers.remove(a[0]);
                case "getMetadata": return current[0];
                case "getPlaybackState": return current[1];
                case "setMetadata":
                    current[0] = a[0];
                    for (ISessionControllerCallback c : controllers) c.onMetadataChanged((MediaMetadata) a[0]);
                    return null;
                case "setPlaybackState":
                    current[1] = a[0];
                    for (ISessionControllerCallback c : controllers) c.onPlaybackStateChanged((PlaybackState) a[0]);
                    return null;
            }
            // Any other method is taken as a transport call and mapped by name, e.g. play to
            // onPlay, skipToNext to onSkipToNext.
            String on = "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
            for (Method target : ISessionCallback.class.getMethods()) {
                // The callback counterpart takes two more parameters. The first controller
                // argument stays first, the two new slots get 0, and the rest shift along, so
                // seekTo(x, 5000) becomes onSeekTo(x, 0, 0, 5000).
                if (target.getName().equals(on) && target.getParameterCount() == a.length + 2) {
                    Object[] args = new Object[a.length + 2];
                    args[0] = a[0];
                    System.arraycopy(a, 1, args, 3, a.length - 1);
                    args[1] = args[2] = 0;
                    target.invoke(callback, args);
                }
            }
            return null;
        }, ISession.class, ISessionController.class);
    }

    /**
     * A null argument array becomes an empty one so handlers can index it and count it. Void
     * methods return null. A null result for a primitive return type becomes that type's default,
     * read from a new one-element array (false for boolean, 0 for int), because returning null
     * there fails on unboxing.
     */
    private static Object proxy(InvocationHandler handler, Class<?>... types) {
        return Proxy.newProxyInstance(types[0].getClassLoader(), types, (self, m, a) -> {
            Object result = handler.invoke(self, m, a == null ? new Object[0] : a);
            Class<?> type = m.getReturnType();
            if (type == void.class) return null;
            return result == null && type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : result;
        });
    }

    /** Collects the players the app makes, newest last. */
    public static List<ShadowMediaPlayer> recordPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Only players made after this call are collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Tells the media player the file's duration, as a device's decoder would. */
    public static void knowMedia(String path, int durationMs) {
        // The second MediaInfo value is the preparation delay, here 0 ms; the player cannot load a
        // path with no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Test
    public void walksTheQueueRoundAndGoesOnWhenATrackEnds() throws Exception {
        com.telnetro.musicplayer.service.config.PlayerSettings.setMusicDirectory("/music");
        AlbumArtLoader.clearQueue();
        // Three tracks of 2000 ms each, queued as indexes 0 to 2.
        for (String name : new String[]{"one", "two", "three"}) {
            knowMedia("/music/" + name + ".mp3", 2000);
            AlbumArtLoader.addTrack("id-" + name, name, null, null, null, 2000, TimeUnit.MILLISECONDS, name, name);
        }
        // Recording starts before the service, so the service's players are caught.
        List<ShadowMediaPlayer> players = recordPlayers();
        ServiceController<MusicService> service = startMusicService();
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(),
                service.get().getSessionToken());
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();

        // Play starts at index 0. Previous from the first track wraps to "three", and next from
        // the last wraps back to "one".
        controls.play();
        assertPlaying(controller, players, "one");
        controls.skipToPrevious();
        assertPlaying(controller, players, "three");
        controls.skipToNext();
        assertPlaying(controller, players, "one");
        // 2100 ms runs past the 2000 ms track length, so completion moves on to "two".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertPlaying(controller, players, "two");

        service.destroy();
        assertFalse(MusicService.isRunning);
    }

    private static void assertPlaying(MediaControllerCompat controller, List<ShadowMediaPlayer> players, String name) {
        // Idling runs the posted session and controller updates before they are read; the newest
        // player must hold the track's file and be started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/music/" + name + ".mp3"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }
}
