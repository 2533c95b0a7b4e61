/*
 * Polls the real-time bus feed for one line, station and direction every 15 seconds and feeds the
 * results to the ElecScheduleView. Each tick triggers a request on the io scheduler, and responses
 * are handled on the main thread through RxSchedulers with the view lifecycle. Status OK shows the
 * buses returned by BusLineModel.removePassBus. Status 303, 304 or any other code shows a message,
 * clears the list and ends polling. The subscription is held in refreshDisposable and also
 * registered through addDisposable.
 */
package com.sytera.transport.ui.schedule;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.bean.RealTimeBus;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ElecSchedulePresenter extends ActivityPresenter<ElecScheduleView> {

    // 列表项刷新请求
    private io.reactivex.disposables.Disposable refreshDisposable;

    public ElecSchedulePresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    /**
     * 开启定时刷新
     */
    public void startPolling(String lineId, String stationId, String lineDirection) {
        // 避免重复刷新
        if(refreshDisposable != null && !refreshDisposable.isDisposed())
            refreshDisposable.dispose();

        // The first tick fires at once, because the initial delay is 0, and then every 15 seconds.
        // flatMap does not wait for a pending request, so slow responses can overlap and arrive in
        // any order.
        refreshDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(new Function<Long, Observable<ListLineBusResponse>>() {
                    @Override
                    public Observable<ListLineBusResponse> apply(Long aLong) throws Exception {
                        // The arguments are passed as stationId, lineId, lineDirection, which
                        // swaps the first two compared with this method's own order.
                        return BusStationModel.getsInstance().getLineRealTimeBus(stationId, lineId, lineDirection);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .subscribe(new Consumer<ListLineBusResponse>() {
                    @Override
                    public void accept(ListLineBusResponse response) {
                        // A null view means the screen is gone, so the result is dropped without
                        // touching the UI.
                        if (response == null || getView() == null) return;
                        switch (response.status) {
                            case ApiResponse.OK:
                                if (response.data != null) {
                                    List<RealTimeBus> buses = BusLineModel.getsInstance().removePassBus(response.data.realTimeBuses);
                                    getView().showRealTimeBuses(buses);
                                }
                                break;
                            case 303:
                                // 该线路不支持实时查询
                                getView().showToastResId(R.string.line_is_not_real_time);
                                getView().showRealTimeBuses(null);
                                // Disposing ends the interval, so no further requests are made
                                // until startPolling is called again.
                                refreshDisposable.dispose();
                                break;
                            case 304:
                                // 当前线路没有在运营的车辆
                                getView().showToastResId(R.string.current_line_not_have_alive_bus);
                                getView().showRealTimeBuses(null);
                                refreshDisposable.dispose();
                                break;
                            default:
                                getView().showToast(response.msg);
                                getView().showRealTimeBuses(null);
                                refreshDisposable.dispose();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error terminates the stream, so polling stops here too; the view is
                        // told through onLoadFailed and shown the message.
                        if(getView() != null) {
                            getView().onLoadFailed();
                            getView().showToast(throwable.getMessage());
                        }
                    }
                });
        addDisposable(refreshDisposable);
    }
}
