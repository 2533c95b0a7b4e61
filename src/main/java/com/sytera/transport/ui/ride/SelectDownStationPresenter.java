/*
 * Presenter for SelectDownStationView that adds no behaviour of its own; its constructor passes
 * the lifecycle provider and view lifecycle to ActivityPresenter.
 */
package com.sytera.transport.ui.ride;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obvezo.ViewLifecycle;
import com.sytera.transport.base.ActivityPresenter;

public class SelectDownStationPresenter extends ActivityPresenter<SelectDownStationView> {

    public SelectDownStationPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }


}
