/*
 * Application-wide component contract: injects the download service, creates child components for
 * activities and presenters, and exposes the locale preferences and playback loader that
 * DaggerAppComponentImpl holds as single cached instances.
 */
package com.telnetro.getsoundcloud.base.component;

import com.telnetro.getsoundcloud.injection.ContextHolder;
import com.telnetro.getsoundcloud.injection.UnusedHolder;
import com.telnetro.getsoundcloud.playback.PlaybackLoader;
import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;
import com.telnetro.getsoundcloud.services.DownloadService;

public interface AppComponent {
    void inject(DownloadService downloadService);
    ActivityComponent createActivityComponent(ContextHolder contextHolder);
    PresenterComponent createModelComponent(UnusedHolder unusedHolder);
    SharedLocalePreferences getLocalePreferences();
    PlaybackLoader getPlaybackLoader();
}
