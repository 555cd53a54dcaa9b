/*
 * Per-activity component contract: injects the three activity types and creates a fragment
 * component from a ConfigValue, which BaseFragment builds from its tag.
 */
package com.telnetro.getsoundcloud.base.component;

import com.telnetro.getsoundcloud.activites.DownloadActivity;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.activites.MyPlayerActivity;
import com.telnetro.getsoundcloud.injection.ConfigValue;

public interface ActivityComponent {
    void inject(MainActivity mainActivity);
    void inject(DownloadActivity downloadActivity);
    void inject(MyPlayerActivity myPlayerActivity);
    FragmentComponent createFragmentComponent(ConfigValue configValue);
}
