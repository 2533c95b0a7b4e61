/*
 * Serves the main pager from a prepared list of tabs: each page is the fragment already stored in
 * its MainTabItem and each title is the tab's title. As a FragmentStatePagerAdapter it can destroy
 * pages that leave the pager's range and keep their saved state.
 */
package com.sytera.transport.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sytera.transport.model.bean.Entry;
import com.sytera.transport.ui.main.MainTabItem;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private List<MainTabItem> tabs;
    private FragmentManager fragmentManager;

    public MainPagerAdapter(FragmentManager fm, List<MainTabItem> tabs) {
        super(fm);
        this.fragmentManager = fm;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Every type returns the tab's own stored fragment, so buildTabs must set it before the
        // pager asks for the page.
        Fragment fragment;
        switch (tabs.get(position).type) {
            case Entry.TYPE_ROUTE:
                fragment = tabs.get(position).fragment;
                break;
            case Entry.TYPE_ELEC:
                fragment = tabs.get(position).fragment;
                break;
            default:
                fragment = tabs.get(position).fragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a crash.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    // forces the pager to recreate its pages whenever the adapter is replaced
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
