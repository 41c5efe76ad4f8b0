/*
 * Serves the main page's tabs to a pager, returning each bean's prebuilt fragment and title by
 * position. getFragmentPosition maps a fragment back to its tab index for callers that hold only
 * the fragment.
 */
package com.quaralia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaralia.app.bean.MainPageBean;

import java.util.List;

/**
 * 主页页签的 Fragment 适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<MainPageBean> pages;

    public MainPagerAdapter(FragmentManager fm, List<MainPageBean> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it has no fragment for it yet. This
        // returns the bean's existing instance and does not create a new one.
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    /**
     * The position of the page showing the fragment, or -1.
     */
    public int getFragmentPosition(Fragment fragment) {
        for (int i = 0; i < pages.size(); i++) {
            // Compares by identity, so only the exact instance matches and an equal copy does not.
            if (pages.get(i).fragment == fragment) {
                return i;
            }
        }
        return -1;
    }
}
