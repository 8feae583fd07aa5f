/*
 * Supplies a ViewPager with a fixed list of fragments and, optionally, tab titles, keeping each
 * page's fragment attached once it has been created.
 */
package com.branotix.jjs.ui.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class VPBBSAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;


    public VPBBSAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
        // Titles are indexed by the same position as the fragments, so the array must be at least
        // as long as the fragment list.
        return titles[position];
    }

    public VPBBSAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Skipping the superclass call means the fragment is never detached, so its view and state
     * survive page switches at the cost of holding every page in memory.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //不销毁页面，保留Fragment
    }
}
