/*
 * Pages a fixed list of fragments through FragmentStatePagerAdapter, with optional titles. Unlike
 * ListFragmentPagerAdapter it has no update method, and neither constructor touches the
 * FragmentManager.
 */
package com.calmeno.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calmeno.common.commonutils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;

    public ListFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public ListFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give an empty string for every page.
        return !ListUtil.isEmpty(titles) ? titles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
