/*
 * Injects a TrackPresenter; instances come from AppComponent.createModelComponent.
 */
package com.telnetro.getsoundcloud.base.component;

import com.telnetro.getsoundcloud.presenters.TrackPresenter;

public interface PresenterComponent {
    void inject(TrackPresenter trackPresenter);
}
