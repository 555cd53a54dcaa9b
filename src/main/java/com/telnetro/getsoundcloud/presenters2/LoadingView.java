/*
 * Base view contract, whose one callback hides the loading indicator.
 */
package com.telnetro.getsoundcloud.presenters2;

public interface LoadingView {

    void hideLoading();

}
