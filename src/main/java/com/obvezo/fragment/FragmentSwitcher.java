/*
 * Shows one of several registered Fragments in a single container, keyed by tag. add() records the
 * class and arguments for a tag, and show() builds one transaction: it hides every other
 * registered Fragment already in the FragmentManager, then shows the target, creating it on first
 * use. The shown tag is kept in current and can be saved to a Bundle and shown again from it after
 * recreation.
 */
package com.obvezo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在同一容器中按 tag 切换 Fragment：显示的 Fragment 对用户可见（setUserVisibleHint(true)），其余隐藏。
 */
public class FragmentSwitcher {
    /**
     * Bundle key under which saveState stores the shown tag and restore reads it back.
     */
    private static final String KEY_CURRENT = "fragment_switcher_current";
    private final FragmentActivity activity;
    private final FragmentManager manager;
    private final int containerId;
    /**
     * Tag to Fragment class, in insertion order; a class is only used when show() has to create
     * the Fragment for its tag.
     */
    private final Map<String, Class<? extends Fragment>> classes = new LinkedHashMap<>();
    /**
     * Arguments per tag, handed to the Fragment only when it is first created; a null Bundle is
     * passed on as is.
     */
    private final Map<String, Bundle> arguments = new LinkedHashMap<>();
    /**
     * Tag last passed to show(); null until show() is first called.
     */
    private String current;

    public FragmentSwitcher(FragmentActivity activity, FragmentManager manager, int containerId) {
        this.activity = activity;
        this.manager = manager;
        this.containerId = containerId;
    }

    /**
     * Adding a tag again replaces its class and arguments, but a Fragment already created for that
     * tag is found by tag and keeps its old ones.
     */
    public FragmentSwitcher add(String tag, Class<? extends Fragment> clazz, Bundle args) {
        classes.put(tag, clazz);
        arguments.put(tag, args);
        return this;
    }

    public void show(String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Only tags registered through add() are hidden; Fragments with other tags in the same
        // container are left as they are.
        for (String other : classes.keySet()) {
            Fragment fragment = manager.findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                fragment.setUserVisibleHint(false);
                transaction.hide(fragment);
            }
        }
        Fragment target = manager.findFragmentByTag(tag);
        // First show of a tag, so the Fragment is built from its registered class; for a tag never
        // passed to add(), classes.get returns null and getName() throws NullPointerException.
        if (target == null) {
            target = Fragment.instantiate(activity, classes.get(tag).getName(), arguments.get(tag));
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        target.setUserVisibleHint(true);
        // commitAllowingStateLoss lets show() run even after the Activity has saved its state; a
        // change made then may be lost if the Activity is recreated.
        transaction.commitAllowingStateLoss();
        // Set right away, although the committed transaction is only executed later on the main
        // thread.
        current = tag;
    }

    public String current() {
        return current;
    }

    public void saveState(Bundle outState) {
        outState.putString(KEY_CURRENT, current);
    }

    /**
     * When the FragmentManager has restored the Fragments, show() finds them by tag and reuses
     * them instead of creating new ones.
     */
    public void restore(Bundle savedState) {
        String tag = savedState.getString(KEY_CURRENT);
        // Nothing is shown when no tag was saved, for example when show() had never been called
        // before saveState.
        if (tag != null) {
            show(tag);
        }
    }
}
