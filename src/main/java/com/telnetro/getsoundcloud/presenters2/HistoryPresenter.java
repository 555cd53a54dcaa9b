/*
 * Loads the download history for the history screen and deletes single downloads along with their
 * saved mp3 file. Loading goes through a QueryTask whose callback receives a cursor. Deletion runs
 * on AsyncTask's executor and posts its result back through a Handler, so view calls happen on the
 * thread that built the presenter.
 */
package com.telnetro.getsoundcloud.presenters2;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.database.query.QueryTask;

import java.io.File;

public class HistoryPresenter extends BasePresenter<HistoryView> {

    /**
     * Bound to the looper of the constructing thread, so the presenter must be built on a thread
     * that has one.
     */
    private final Handler handler = new Handler();
    private final AppDatabase database;

    public HistoryPresenter(AppDatabase database,
                            String tag) {
        super(tag);
        this.database = database;
    }

    public void loadHistory() {
        new QueryTask(database, c -> {
            // A null or empty cursor shows the empty-history layout and never reaches showHistory.
            if (c == null || c.getCount() < 1) {
                if (view != null) {
                    view.showMessage(R.layout.no_history_state_layout);
                }
                return;
            }
            if (view != null) {
                view.showHistory(c);
            }
        }).execute();
    }

    public void deleteDownload(int id) {
        // runs in the background; results are posted back through the handler
        AsyncTask.execute(() -> {
            // The track is looked up twice: once to check that it exists and once to read its file
            // name.
            if (database.getTrackDao().getTrack(id) != null) {
                String file = database.getTrackDao().getTrack(id).getFileName();
                String name = file + ".mp3";
                // The path is external storage, then GET_CLOUD, then the stored file name plus
                // ".mp3". The row is deleted whether or not the file existed.
                File mainFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "GET_CLOUD"
                        + File.separator + name);
                if (mainFile.exists()) {
                    mainFile.delete();
                }
                database.getTrackDao().deleteTrack(id);
                // Both outcomes hide the loading indicator before showing their status.
                handler.post(() -> {
                    if (view != null) {
                        view.hideLoading();
                        view.showStatusMessage(R.string.deleted_success);
                    }
                });
            } else {
                handler.post(() -> {
                    if (view != null) {
                        view.hideLoading();
                        view.showStatusMessage(R.string.delete_error);
                    }
                });
            }
        });
    }

}
