/*
 * View contract that RouteDesignPresenter.loadHistory calls with the loaded route history entries.
 */
package com.sytera.transport.ui.main.view;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.RouteDesignHistory;

import java.util.List;

public interface RouteDesignView extends MvpView {

    void showHistory(List<RouteDesignHistory> histories);

}
