package com.sytera.transport.ui.design;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.RouteDesignHistory;

import java.util.List;

/**
 * 显示线路设计历史记录
 */
public interface RouteDesignHistoryView extends MvpView {
    /**
     * 显示历史记录
     */
    void showHistory(List<RouteDesignHistory> history);
}
