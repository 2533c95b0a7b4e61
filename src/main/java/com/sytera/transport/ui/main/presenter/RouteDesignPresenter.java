/*
 * Keeps a history of route searches through BusRouteDesignModel: saving a start and destination
 * pair, loading up to five entries for the view, and clearing the history.
 */
package com.sytera.transport.ui.main.presenter;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.sytera.transport.base.BasePresenter;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignHistory;
import com.sytera.transport.ui.main.view.RouteDesignView;

import java.util.List;

public class RouteDesignPresenter extends BasePresenter<RouteDesignView> {

    public RouteDesignPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    public void saveHistory(Address src, Address des) {
        BusRouteDesignModel.getInstance().saveRouteDesignHistory(src, des);
    }

    public void loadHistory() {
        // Read synchronously on the caller's thread; the list is delivered only while a view is
        // attached, otherwise it is dropped.
        List<RouteDesignHistory> histories = BusRouteDesignModel.getInstance().loadRouteDesignHistory(5);
        if (isViewAttached() && getView() != null) {
            getView().showHistory(histories);
        }
    }

    public void clearHistory() {
        // Does not notify the view; what it shows changes only on the next loadHistory call.
        BusRouteDesignModel.getInstance().clearRouteDesignHistory();
    }



}
