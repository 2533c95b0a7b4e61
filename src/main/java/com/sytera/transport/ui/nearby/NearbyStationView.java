/*
 * Extends MvpView with one callback through which the presenter delivers the stations found
 * nearby.
 */
package com.sytera.transport.ui.nearby;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public interface NearbyStationView extends MvpView {

    void showNearbyStations(List<BusStation> nearbyStationList);
}
