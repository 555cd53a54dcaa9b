/*
 * Callback for a progress update given as a percentage.
 */
package com.telnetro.getsoundcloud.listener;

public interface ProgressListener {
    void onProgressChanged(int percentage);
}
