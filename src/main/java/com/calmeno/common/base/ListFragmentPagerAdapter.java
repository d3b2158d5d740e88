/*
 * Pages a list of fragments with optional tab titles. updateFragments swaps in a new list: it
 * first removes the old fragments from the FragmentManager, then notifies the pager.
 * getItemPosition makes the pager rebuild pages whose fragment is no longer in the list.
 */
package com.calmeno.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.calmeno.common.commonutils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentPagerAdapter extends FragmentPagerAdapter {


    List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;


    /**
     * Stores the list without touching the FragmentManager.
     */
    public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        // this.fragments is still the empty initial list here, so the removal step removes
        // nothing.
        updateFragments(fm, fragments, titles);
    }

    public void updateFragments(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.titles = titles;

        if (this.fragments != null) {//移除旧的fragment
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                fragmentTransaction.remove(f);
            }
            // The removal is allowed after state was saved and is executed at once, before the new
            // list is installed.
            fragmentTransaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        // A page whose fragment updateFragments dropped is made again from the new list.
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give an empty string for every page; otherwise titles needs an
        // entry for each position.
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
