/*
 * History screen callbacks: a status message resource and a cursor of past downloads.
 */
package com.telnetro.getsoundcloud.presenters2;

import android.database.Cursor;

public interface HistoryView extends MessageView {

    void showStatusMessage(int status);

    void showHistory(Cursor c);

}
