/*
 * Links the route design screen's history list to the shared BusRouteDesignModel: it saves a
 * start/end pair, clears all entries, or reads entries (passing 5) and gives them to the view only
 * while it is attached.
 */
package com.sytera.transport.ui.design;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignHistory;

import java.util.List;

/**
 * 公交线路设计界面Presenter
 */
public class RouteHistoryPresenter extends ActivityPresenter<RouteDesignHistoryView> {


    public RouteHistoryPresenter(LifecycleProvider<ActivityEvent> provider, ViewLifecycle viewLifecycle) {
        super(provider, viewLifecycle);
    }

    /**
     * 保存搜索历史
     */
    public void saveHistory(Address startAddress, Address endAddress) {
        BusRouteDesignModel.getInstance().saveRouteDesignHistory(startAddress, endAddress);
    }

    /**
     * 回显搜索历史记录
     */
    public void loadHistory() {
        List<RouteDesignHistory> history = BusRouteDesignModel.getInstance().loadRouteDesignHistory(5);
        if (isViewAttached() && getView() != null) {
            getView().showHistory(history);
        }
    }

    /**
     * The view is not refreshed here; the caller must call loadHistory afterwards, as the clear
     * button does.
     */
    public void clearHistory() {
        BusRouteDesignModel.getInstance().clearRouteDesignHistory();
    }
}
