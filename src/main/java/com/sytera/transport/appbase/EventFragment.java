/*
 * Fragment base whose onNotify is an Otto @Subscribe handler with an empty body, which subclasses
 * override to react to posted Notification events.
 */
package com.sytera.transport.appbase;

import com.obvezo.lib.core.base.BaseFragment;
import com.obvezo.lib.core.event.Notification;
import com.squareup.otto.Subscribe;

public abstract class EventFragment<V, T extends BasePresenter<V>> extends BaseFragment<V, T> {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onNotify(Notification notification){
    }
}
