/*
 * Backs a tabbed pager with fragments and tab titles filled through addFragment, where count, page
 * and title all come from the same index.
 */
package com.app.videoplayerapp.vdoeditor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public int getCount() { return fragments.size(); }
    @Override public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Appends to both lists together, so a page and its title always share an index.
     */
    public void addFragment(Fragment f, String title) {
        fragments.add(f);
        titles.add(title);
    }
}
