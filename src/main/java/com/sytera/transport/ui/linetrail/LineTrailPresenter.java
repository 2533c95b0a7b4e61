/*
 * Fetches a line's route and its real-time vehicles on the io scheduler and hands the results to
 * the attached LineTrailView on the main thread. Saving the favourite type is passed straight to
 * the line model. Route loads are registered with addDisposable; real-time loads are not, and they
 * report nothing on error.
 */
package com.sytera.transport.ui.linetrail;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.bean.BusLineDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LineTrailPresenter extends ActivityPresenter<LineTrailView> {
    public LineTrailPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    public void loadLineTrail(String lineId, String direction) {
        // first() takes only the first response. If the source completes empty, it substitutes a
        // newly constructed BusLineTrailResponse, which then goes through the same status switch.
        addDisposable(BusLineModel.getsInstance().loadBusLineTrail(lineId, direction)
                .subscribeOn(Schedulers.io())
                .first(new BusLineTrailResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BusLineTrailResponse>() {
                    @Override
                    public void accept(BusLineTrailResponse response) throws Exception {
                        // Results that arrive after the view has detached are ignored. An OK
                        // status with null data draws nothing and shows no toast, and any other
                        // status shows the load-failure toast.
                        if (isViewAttached() && getView() != null && response != null) {
                            switch (response.status) {
                                case ApiResponse.OK:
                                    if (response.data != null) {
                                        getView().showStations(response.data.stations, response.data.routeNodes);
                                    }
                                    break;
                                default:
                                    getView().showToastResId(R.string.get_line_trail);
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error reaching this handler shows the network-error toast.
                        if (isViewAttached() && getView() != null) {
                            throwable.printStackTrace();
                            getView().showToastResId(R.string.network_error);
                        }
                    }
                }));
    }

    public void saveFavoriteType(BusLineDetail busLineDetail) {
        BusLineModel.getsInstance().saveFavoriteType(busLineDetail);
    }

    public void loadRealTimeBuses(String lineId, String direction, String stationId) {
        // The model takes the station id first, then the line id and direction, which differs from
        // this method's own parameter order.
        BusStationModel.getsInstance().getLineRealTimeBus(stationId, lineId, direction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListLineBusResponse>() {
                    @Override
                    public void accept(ListLineBusResponse response) {
                        if (response != null && getView() != null && isViewAttached()) {
                            // Only OK responses with data update the map. Other statuses, and the
                            // errors swallowed below, leave the buses and route last drawn as they
                            // were.
                            switch (response.status) {
                                case ApiResponse.OK:
                                    if (response.data != null) {
                                        getView().showRealTimeBuses(response.data.realTimeBuses, response.data.nodeTraffics);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }
}
