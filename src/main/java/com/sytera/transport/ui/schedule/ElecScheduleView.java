/*
 * Callbacks through which the presenter reports a failed request and hands over the bus list,
 * which may be null.
 */
package com.sytera.transport.ui.schedule;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.RealTimeBus;

import java.util.List;

public interface ElecScheduleView extends MvpView{


    /**
     * 加载发生异常时调用
     */
    void onLoadFailed();

    /**
     * 展示站点实时公交车辆
     */
    void showRealTimeBuses(List<RealTimeBus> buses);
}
