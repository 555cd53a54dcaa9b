/*
 * Builds an in-memory Room database and inserts four tracks, then checks the DAO's reads against
 * the ids those inserts produce. It checks the whole table, the rows on each side of row 2, one
 * row by id, and an id that does not exist. Every DAO call runs inside one task on a worker
 * thread, because Room rejects queries on the main thread by default.
 */
package com.telnetro.getsoundcloud.database.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;

import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.retrofits.models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The history table: inserts take new ids, and the reads the player's queue is built from.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDaoImplTest {

    @Test
    public void insertsAndReadsSplitTheTableAroundARow() throws Exception {
        TrackDao dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .build().getTrackDao();
        // The task returns its results so the assertions run on the test thread. get() also
        // rethrows any exception raised inside the task.
        List<Object> answers = Executors.newSingleThreadExecutor().submit(() -> {
            for (String title : new String[]{"One", "Two", "Three", "Four"}) {
                Track track = new Track();
                track.setTitle(title);
                track.setFileName(title + "_1");
                // The size is the title's length, so "Two" gets 3, which the fourth answer checks.
                track.setFileSize(title.length());
                dao.insertTrack(track);
            }
            // Ids are generated 1 to 4 in insert order, so "Two" is row 2.
            Track two = dao.getTrack(2);
            List<Object> out = new ArrayList<>();
            out.add(titles(dao.getAllTracks()));
            // The expected "[2 Two, 1 One]" shows that this read includes row 2 itself and lists
            // newest first.
            out.add(titles(dao.loadTracksBefore(2)));
            // The expected "[4 Four, 3 Three]" shows that this read leaves out row 2 and also
            // lists newest first.
            out.add(titles(dao.loadTracksAfter(2)));
            // The duration is never set, so it prints as null.
            out.add(two.getTitle() + " " + two.getFileName() + " " + two.getFileSize() + " " + two.getDuration());
            // No row 9 exists, so this adds null.
            out.add(dao.getTrack(9));
            return out;
        }).get();
        assertEquals("[4 Four, 3 Three, 2 Two, 1 One]", answers.get(0));
        assertEquals("[2 Two, 1 One]", answers.get(1));
        assertEquals("[4 Four, 3 Three]", answers.get(2));
        assertEquals("Two Two_1 3 null", answers.get(3));
        assertNull(answers.get(4));
    }

    /**
     * Formats each track as "id title", and List.toString wraps the whole list in brackets with
     * commas.
     */
    private static String titles(List<Track> tracks) {
        List<String> out = new ArrayList<>();
        for (Track track : tracks) {
            out.add(track.getTrackId() + " " + track.getTitle());
        }
        return out.toString();
    }
}
