/*
 * Adds a message callback that takes a layout resource id.
 */
package com.telnetro.getsoundcloud.presenters2;

public interface MessageView extends LoadingView {

    void showMessage(int layout);

}
