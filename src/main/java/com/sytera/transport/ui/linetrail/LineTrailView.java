/*
 * Callbacks the presenter uses to hand data to the screen: showStations after a trail load, and
 * showRealTimeBuses after each real-time load.
 */
package com.sytera.transport.ui.linetrail;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.RouteNode;
import com.sytera.transport.model.bean.Traffic;

import java.util.List;

public interface LineTrailView extends MvpView {

    void showStations(List<BusStation> busStations, List<RouteNode> currentTrail);

    void showRealTimeBuses(List<RealTimeBus> realTimeBuses, List<Traffic> nodeTraffics);
}
