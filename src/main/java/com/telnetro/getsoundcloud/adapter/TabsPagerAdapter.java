/*
 * Supplies a ViewPager with a fixed set of tabs. Each page index picks both the fragment and its
 * title from the two parallel arrays the caller passes in, which are used as given, without
 * copying or reordering.
 */
package com.telnetro.getsoundcloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telnetro.getsoundcloud.fragments.BaseMainFragment;

/**
 * Pages over the given fragments; titles line up with the fragments by index.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final BaseMainFragment[] fragments;
    private final String[] titles;

    public TabsPagerAdapter(FragmentManager fm, BaseMainFragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Only fragments are counted, so titles must be at least as long as fragments or
        // getPageTitle throws for the extra pages.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
