package com.telnetro.getsoundcloud.database.query;

import android.database.Cursor;
import android.os.AsyncTask;

import com.telnetro.getsoundcloud.database.AppDatabase;

/**
 * Asynctask to load tracks in the background and deliver the cursor via the
 * CursorCallback interface
 */
public class QueryTask extends AsyncTask<Void, Void, Cursor> {

    //Database
    private final AppDatabase database;
    //Delegate to return cursor
    private final CursorCallback callback;

    /**
     * Interface to pass the loaded cursor back to the caller
     */
    public interface CursorCallback {
        void onCursorReady(Cursor cursor);
    }

    public QueryTask(AppDatabase database, CursorCallback callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected Cursor doInBackground(Void... voids) {
        // Runs on the AsyncTask worker thread, so the database query never blocks the UI thread.
        return query(voids);
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        // Runs on the UI thread, so the callback may touch views directly.
        deliverCursor(cursor);
    }

    protected Cursor query(Void... voids) {
        // The returned cursor is handed to the callback as is; closing it is the receiver's job.
        return database.getTrackDao().getTracksCursor();
    }

    protected void deliverCursor(Cursor cursor) {
        callback.onCursorReady(cursor);
    }

}
