package com.sytera.transport.ui.ride;

import com.obvezo.ViewLifecycle;
import com.sytera.transport.base.ActivityPresenter;

/**
 * Presenter for SelectDownStationView. It adds nothing beyond ActivityPresenter.
 */
public class SelectDownStationPresenter extends ActivityPresenter<SelectDownStationView> {

    public SelectDownStationPresenter(com.d.b.a_2<com.d.b.a.a_2> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }


}
