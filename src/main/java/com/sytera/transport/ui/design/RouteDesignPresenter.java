/*
 * Polls route design for a start/end pair and passes the results to a RouteResultView.
 * requestRouteDesign cancels any earlier poll, shows loading, then fetches from the shared model
 * at once and every 60 seconds on the main thread. The poll keeps running until cancelRequest, a
 * new request, or an error ends it.
 */
package com.sytera.transport.ui.design;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 线路设计Presenter
 */
public class RouteDesignPresenter extends ActivityPresenter<RouteResultView> {

    /**
     * Only one poll runs at a time; a new request or cancelRequest disposes this one.
     */
    private Disposable pollDisposable;

    public RouteDesignPresenter(LifecycleProvider<ActivityEvent> provider, ViewLifecycle viewLifecycle) {
        super(provider, viewLifecycle);
    }

    /**
     * 开始进行线路设计，每分钟轮询一次，直到调用{@link #cancelRequest()}方法
     */
    public void requestRouteDesign(final Address startAddress, final Address endAddress) {
        // If either address is null, nothing runs: loading is not shown and any earlier poll keeps
        // going.
        if (startAddress == null || endAddress == null) {
            return;
        }
        if (null != pollDisposable && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        if (isViewAttached() && getView() != null) {
            getView().showLoading();
        }
        // The interval's first tick comes after 0 seconds, so the first fetch is immediate and
        // later ones come 60 seconds apart.
        pollDisposable = Observable.interval(0, 60, TimeUnit.SECONDS)
                .flatMap(new Function<Long, Observable<RouteDesignResponse>>() {
                    @Override
                    public Observable<RouteDesignResponse> apply(Long tick) throws Exception {
                        return BusRouteDesignModel.getInstance().loadRouteDesign(startAddress, endAddress);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RouteDesignResponse>() {
                    @Override
                    public void accept(RouteDesignResponse response) {
                        // Loading is hidden on any non-null response, but results are shown only
                        // when the status is OK and data is present.
                        if (isViewAttached() && getView() != null && response != null) {
                            getView().hideLoading();
                            switch (response.status) {
                                case ApiResponse.OK:
                                    if (response.data != null) {
                                        getView().showResults(response.data.designResults);
                                    }
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // In Rx, an error ends the stream, so after this toast polling stops until
                    // requestRouteDesign is called again.
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        if (isViewAttached() && getView() != null) {
                            getView().hideLoading();
                            getView().showToastResId(R.string.network_error);
                        }
                    }
                });
        addDisposable(pollDisposable);
    }

    /**
     * 取消线路设计
     */
    public void cancelRequest() {
        if (null != pollDisposable && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }
}
