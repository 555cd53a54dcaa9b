package com.telnetro.getsoundcloud;

import com.telnetro.getsoundcloud.base.BaseActivity;

/**
 * The application declared in the manifest. Once the component exists it starts what nothing
 * else starts: the saved locale and the player's settings and queue.
 */
public class GETCloudApplication extends BaseActivity {

    @Override
    public void onCreate() {
        super.onCreate();
        // Building the locale preferences applies the saved locale.
        getComponent().getLocalePreferences();
        // Building the PlaybackLoader sets up the player and loads the saved tracks into its queue.
        getComponent().getPlaybackLoader();
    }
}
