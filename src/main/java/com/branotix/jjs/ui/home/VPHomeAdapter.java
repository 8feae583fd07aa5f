/*
 * Feeds a ViewPager from a fixed fragment list; unlike the BBS pager, pages that leave the
 * offscreen range go through the normal FragmentPagerAdapter teardown.
 */
package com.branotix.jjs.ui.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class VPHomeAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;
    private FragmentManager fragmentManager;

    public VPHomeAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Delegating to the superclass detaches the fragment, so its view is rebuilt when the page
        // comes back into range.
        super.destroyItem(container,position,object);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The only constructor never sets titles, so this yields null for every page here.
        return titles == null ? null : titles[position];
    }

}
