/*
 * Injection targets for the four fragment types; BaseFragment.onCreate gets an instance from
 * ActivityComponent.createFragmentComponent and passes it to each subclass's inject.
 */
package com.telnetro.getsoundcloud.base.component;

import com.telnetro.getsoundcloud.fragments.DetailsFragment;
import com.telnetro.getsoundcloud.fragments.DownloadFragment;
import com.telnetro.getsoundcloud.fragments.SearchFragment;
import com.telnetro.getsoundcloud.fragments.TrackListFragment;

public interface FragmentComponent {
    void inject(SearchFragment searchFragment);
    void inject(TrackListFragment trackListFragment);
    void inject(DetailsFragment detailsFragment);
    void inject(DownloadFragment downloadFragment);
}
