/*
 * Serves a fixed, caller-supplied list of fragments as pager pages: the page count is the list
 * size, and each position returns the list entry at that index.
 */
package com.hx.health.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (the main tabs).
 */
public class Adapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public Adapter(List<Fragment> fragments, FragmentManager fm) {
        // With this behaviour, only the page on screen reaches the resumed state; the pages beside
        // it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
