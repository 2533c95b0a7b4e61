/*
 * Polls live bus data for a route every 15 seconds and hands each good result to the view.
 * startRealTimeUpdate cancels any poll already running, then starts a timer whose first tick fires
 * at once. Each tick requests data on an io thread and delivers the response on the main thread. A
 * non-OK status ends the poll, and stopRealTimeUpdate ends it on request.
 */
package com.sytera.transport.ui.designdetail;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obvezo.ViewLifecycle;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.bean.RouteDesignResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RouteDesignPresenter extends ActivityPresenter<RouteDesignView> {

    /**
     * Holds only the latest poll; each start replaces it.
     */
    private Disposable realTimeDisposable;

    public RouteDesignPresenter(LifecycleProvider<ActivityEvent> provider, ViewLifecycle lifecycle) {
        super(provider, lifecycle);
    }

    public void startRealTimeUpdate(RouteDesignResult routeDesignResult) {
        // Cancelling first means two timers never run at the same time.
        if (realTimeDisposable != null && !realTimeDisposable.isDisposed()) {
            realTimeDisposable.dispose();
            realTimeDisposable = null;
        }
        // Ticks at 0 s, 15 s, 30 s and so on; the tick value itself is not used.
        realTimeDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(new Function<Long, Observable<ListRealTimeInfoResponse>>() {
                    @Override
                    public Observable<ListRealTimeInfoResponse> apply(Long aLong) throws Exception {
                        // Every tick requests data for the same routeDesignResult captured at
                        // start. flatMap lets a slow request overlap the next one.
                        return BusStationModel.getsInstance().getRouteDesignRealTime(routeDesignResult);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListRealTimeInfoResponse>() {
                    @Override
                    public void accept(ListRealTimeInfoResponse listRealTimeInfoResponse) throws Exception {
                        // The response arrives asynchronously, so the view is checked before it is
                        // used.
                        if (isViewAttached()) {
                            if (getView() != null) {
                                switch (listRealTimeInfoResponse.status) {
                                    case ApiResponse.OK:
                                        if (listRealTimeInfoResponse.data != null) {
                                            getView().showBusLines(listRealTimeInfoResponse.data.busLineDetails);
                                        }
                                        break;
                                    // Any status other than OK disposes the subscription from
                                    // inside its own consumer, so no further ticks fire.
                                    default:
                                        //出错,取消轮询
                                        realTimeDisposable.dispose();
                                        break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error ends the stream, so polling stops until startRealTimeUpdate is
                    // called again; the view shows a network error.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //轮询错误
                        if (isViewAttached() && getView() != null) {
                            getView().showToastResId(R.string.network_error);
                        }
                    }
                });
        // Also registered with the base presenter's disposables, so it can be disposed there as
        // well as here.
        addDisposable(realTimeDisposable);
    }

    /**
     * Does nothing when no poll is running, so it can be called repeatedly.
     */
    public void stopRealTimeUpdate() {
        if (realTimeDisposable != null && !realTimeDisposable.isDisposed()) {
            realTimeDisposable.dispose();
            realTimeDisposable = null;
        }
    }
}
