package com.telnetro.musicplayer.service.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.telnetro.musicplayer.service.config.PlayerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The player's queue of downloaded tracks, in play order. File names are kept without their
 * extension: the music as ".mp3" under the music directory, the thumbnail as ".jpg" under the
 * drawable path.
 */
public class AlbumArtLoader {

    private static final List<MediaMetadataCompat> queue = new ArrayList<>();
    private static final Map<String, String> musicFileNames = new HashMap<>();
    private static final Map<String, String> artFileNames = new HashMap<>();

    public static void clearQueue() {
        queue.clear();
        musicFileNames.clear();
        artFileNames.clear();
    }

    /**
     * Appends a track to the queue. A track without a media id or a music file name can't be
     * played, so it is rejected with IllegalArgumentException.
     */
    public static void addTrack(String mediaId, String title, String artist, String album,
                                String genre, long duration, TimeUnit durationUnit,
                                String musicFileName, String artFileName) {
        if (mediaId == null || musicFileName == null || musicFileName.isEmpty()) {
            throw new IllegalArgumentException("No music file for track " + mediaId);
        }
        queue.add(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationUnit.toMillis(duration))
                .build());
        musicFileNames.put(mediaId, musicFileName);
        artFileNames.put(mediaId, artFileName);
    }

    /**
     * The music file name of the track, without its ".mp3".
     */
    public static String resolve(String mediaId) {
        return musicFileNames.get(mediaId);
    }

    /**
     * The thumbnail saved for the track, or null when there is none.
     */
    public static Bitmap load(Context context, String mediaId) {
        String artFileName = artFileNames.get(mediaId);
        if (artFileName == null) {
            return null;
        }
        return BitmapFactory.decodeFile(PlayerSettings.getDrawablePath() + File.separator + artFileName + ".jpg");
    }

    public static int getQueueSize() {
        return queue.size();
    }

    public static MediaMetadataCompat getMetadata(int position) {
        return queue.get(position);
    }

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat metadata : queue) {
            items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }
}
