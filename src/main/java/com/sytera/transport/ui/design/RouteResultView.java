package com.sytera.transport.ui.design;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.RouteDesignResult;

import java.util.List;

/**
 * 显示线路设计结果
 */
public interface RouteResultView extends MvpView {
    /**
     * 显示线路设计结果
     */
    void showResults(List<RouteDesignResult> results);
}
