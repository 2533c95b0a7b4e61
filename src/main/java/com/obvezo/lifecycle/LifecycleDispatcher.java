/*
 * Single shared receiver for Activity and Fragment lifecycle callbacks, with one method per
 * callback taking the same arguments as the framework method. Callers forward each step to the
 * matching method, and every body is empty, so the calls currently return without effect.
 */
package com.obvezo.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity 与 Fragment 生命周期的分发点；当前没有注册任何监听者。
 */
public final class LifecycleDispatcher {
    /**
     * Created eagerly, so getInstance() returns the same object to every caller.
     */
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * savedInstanceState is null on first creation and non-null when the Activity is recreated
     * from saved state.
     */
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    /**
     * outState is the Bundle the Activity is about to save; whatever is put into it comes back as
     * savedInstanceState in onActivityCreate.
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onFragmentAttach(Fragment fragment, Context context) {
    }

    public void onFragmentCreate(Fragment fragment, Bundle savedInstanceState) {
    }

    public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
    }

    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
    }

    public void onFragmentStart(Fragment fragment) {
    }

    public void onFragmentResume(Fragment fragment) {
    }

    public void onFragmentPause(Fragment fragment) {
    }

    public void onFragmentStop(Fragment fragment) {
    }

    /**
     * A Fragment can get onFragmentDestroyView and later another onFragmentCreateView when it is
     * detached and attached again, so state tied to the view belongs here rather than in
     * onFragmentDestroy.
     */
    public void onFragmentDestroyView(Fragment fragment) {
    }

    public void onFragmentDestroy(Fragment fragment) {
    }

    public void onFragmentDetach(Fragment fragment) {
    }
}
