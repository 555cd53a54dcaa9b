/*
 * Builds the app's Room database, inserts two download rows, and drives HistoryPresenter through
 * two deletes of the same id and then a history load. An inline view logs each callback into calls
 * in order, and the names from the history cursor into files. Each step is gated by waitUntil on
 * the number of logged calls, because the presenter reports back asynchronously.
 */
package com.telnetro.getsoundcloud.presenters2;

import static com.telnetro.getsoundcloud.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.retrofits.models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Deleting a download: a known row goes even when its file is already gone; an unknown id is an error. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPresenterTest {

    /**
     * Holds Integer resource ids from the status callbacks alongside string markers, so one list
     * fixes the order of every callback.
     */
    private final List<Object> calls = new ArrayList<>();
    private final List<String> files = new ArrayList<>();

    @Test
    public void deleteRemovesAKnownRowAndReportsAGoneOne() throws Exception {
        // The database as AppModule builds it, filled the way DownloadService fills it.
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class,
                "tracksDB").fallbackToDestructiveMigration().build();
        // AsyncTask.execute runs on the serial executor, so "kept" is inserted before "gone"; the
        // deletes below expect "gone" to be row 2.
        for (String name : new String[]{"kept", "gone"}) {
            Track t = new Track();
            t.setFileName(name);
            AsyncTask.execute(() -> db.getTrackDao().insertTrack(t));
        }
        // Only "kept" gets a file on external storage, so deleting "gone" covers a row whose file
        // no longer exists.
        File kept = new File(Environment.getExternalStorageDirectory(), "GET_CLOUD/kept.mp3");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());

        HistoryPresenter presenter = new HistoryPresenter(db, "tag");
        presenter.attachView(new HistoryView() {
            public void showStatusMessage(int status) { calls.add(status); }
            public void showHistory(Cursor c) {
                while (c.moveToNext()) files.add(c.getString(c.getColumnIndexOrThrow("fileName")));
                calls.add("history");
            }
            public void showMessage(int layout) { calls.add(layout); }
            public void hideLoading() { calls.add("hide"); }
        });

        // The first delete of row 2 logs "hide" then deleted_success; the repeat finds no such row
        // and logs "hide" then delete_error.
        presenter.deleteDownload(2);
        waitUntil("deleted", () -> calls.size() == 2);
        presenter.deleteDownload(2);
        waitUntil("delete error", () -> calls.size() == 4);
        presenter.loadHistory();
        waitUntil("history", () -> calls.size() == 5);
        assertEquals(List.of("hide", R.string.deleted_success, "hide", R.string.delete_error, "history"), calls);
        // The cursor holds only "kept", and its file is left in place because its row was never
        // deleted.
        assertEquals(List.of("kept"), files);
        assertTrue(kept.exists());
    }
}
