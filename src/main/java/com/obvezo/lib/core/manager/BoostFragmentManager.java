/*
 * Process-wide registry of Fragments, filled by add() and emptied by remove().
 */
package com.obvezo.lib.core.manager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的页面 Fragment。
 */
public final class BoostFragmentManager {
    private static final BoostFragmentManager INSTANCE = new BoostFragmentManager();
    /**
     * Holds strong references, so an added Fragment stays in memory until it is removed; adding
     * one twice keeps two entries, and remove() drops only the first.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public static BoostFragmentManager getInstance() {
        return INSTANCE;
    }

    public void add(Fragment fragment) {
        fragments.add(fragment);
    }

    public void remove(Fragment fragment) {
        fragments.remove(fragment);
    }
}
