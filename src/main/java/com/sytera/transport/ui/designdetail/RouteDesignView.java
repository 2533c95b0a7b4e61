/*
 * Lets the route design presenter push each polled list of live bus line details to the screen.
 */
package com.sytera.transport.ui.designdetail;

import com.sytera.transport.base.MvpView;
import com.sytera.transport.model.bean.BusLineDetail;

import java.util.List;

public interface RouteDesignView extends MvpView {

    void showBusLines(List<BusLineDetail> busLineDetails);
}
