/*
 * Adds visibility callbacks on top of MvpFragment. onUserVisible runs once the view exists and the
 * fragment is visible, after whichever of onViewCreated and setUserVisibleHint comes last.
 * onUserInvisible runs when the fragment is hidden while its view exists.
 */
package com.sytera.transport.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base Fragment using MVP
 */
public abstract class LazyMvpFragment<P extends BasePresenter> extends MvpFragment<P> {
    public boolean isVisibleToUser;
    private boolean isViewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isViewCreated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isViewCreated = true;
        super.onViewCreated(view, savedInstanceState);
        // Called after super, so the presenter that MvpFragment creates there is already attached.
        if (isVisibleToUser) {
            onUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even before the view exists so that onViewCreated can fire onUserVisible later;
        // for example, hint true and then the view created gives exactly one onUserVisible call.
        this.isVisibleToUser = isVisibleToUser;
        if (isViewCreated) {
            if (isVisibleToUser) {
                onUserVisible();
            } else {
                onUserInvisible();
            }
        }
    }

    public void onUserVisible() {

    }

    public void onUserInvisible() {

    }
}
