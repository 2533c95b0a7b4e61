/*
 * Drives a bus line screen by turning view requests into Rx calls on the BusLineModel and
 * BusStationModel singletons, then mapping each response status to view calls on the main thread.
 * Each network call subscribes on a background scheduler and is bound to the activity lifecycle.
 * One-shot loads and remind edits end at DESTROY, while the real-time bus poll ends at PAUSE. The
 * disposable field holds the single running poll, so selecting another station replaces it.
 * Favorite type is computed and saved through BusLineModel, and reminds are addressed by
 * lineIdWithDir.
 */
package com.sytera.transport.ui.line;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.GetHasSetRemindResponse;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.api.response.StaticLineInfoResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LinePresenter extends LineContract.LinePresenter {

    /**
     * The running real-time poll. It is replaced on each station selection, and the subscriber
     * disposes it on status 303, 304 or any other non-OK status.
     */
    private Disposable disposable;

    public LinePresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> lifecycle, ViewLifecycle viewLifecycle) {
        super(lifecycle, viewLifecycle);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void loadLineInfo(final String lineId, final String direction) {
        // Fetches static info for one line and direction, then hands an enriched BusLineDetail to
        // the view.
        BusLineModel.getsInstance()
                .getStaticLineInfo(lineId, direction)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<StaticLineInfoResponse>() {
                    @Override
                    public void accept(StaticLineInfoResponse lineInfoResponse) {
                        // OK with null data does nothing, 301 shows line-not-found, and any other
                        // status shows the server error toast. A thrown error shows the network
                        // error instead.
                        switch (lineInfoResponse.status) {
                            case ApiResponse.OK:
                                BusLineDetail data = lineInfoResponse.data;
                                if (data != null) {
                                    // lineId and direction are stamped onto the detail before the
                                    // three model calls below, so each of them receives a detail
                                    // that carries both.
                                    data.lineId = lineId;
                                    data.direction = direction;
                                    data.favoriteType = BusLineModel.getsInstance().getFavoriteType(data);
                                    BusLineModel.getsInstance().updateLineStations(data);
                                    BusLineModel.getsInstance().saveAddLineOpenTimes(data);
                                    view.showLineDetail(data);
                                }
                                break;
                            case 301:
                                view.showToastResId(R.string.line_not_found);
                                break;
                            default:
                                view.showToastResId(R.string.server_error);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToastResId(R.string.network_error);
                    }
                });
    }

    @Override
    public void handleStationSelected(final BusStation station, final String lineId, final String direction) {
        // Ends any earlier poll first, so only one station's buses are polled at a time.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();

        // 每15秒刷新一次实时公交
        disposable = Observable.interval(0L, 15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<Long, Observable<ListLineBusResponse>>() {
                    @Override
                    public Observable<ListLineBusResponse> apply(Long aLong) throws Exception {
                        return BusStationModel.getsInstance().getLineRealTimeBus(station.stationdId, lineId, direction);
                    }
                })
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE))
                .subscribe(new Consumer<ListLineBusResponse>() {
                    @Override
                    public void accept(ListLineBusResponse response) {
                        switch (response.status) {
                            case ApiResponse.OK:
                                if (response.data != null) {
                                    // The view first gets the full list with traffic colors, then
                                    // the list as filtered by removePassBus.
                                    view.showRealTimeBusesWithColors(response.data.realTimeBuses, response.data.trafficColors);
                                    List<RealTimeBus> list = BusLineModel.getsInstance().removePassBus(response.data.realTimeBuses);
                                    view.showRealTimeBuses(list);
                                }
                                break;
                            case 303:
                                view.showToastResId(R.string.line_is_not_real_time);
                                // Disposing here stops later ticks, so this toast shows once
                                // rather than every 15 seconds.
                                disposable.dispose();
                                break;
                            case 304:
                                view.showToastResId(R.string.current_line_not_have_alive_bus);
                                disposable.dispose();
                                break;
                            default:
                                view.showToastResId(R.string.server_error);
                                disposable.dispose();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error also terminates the Rx stream, so polling stops after the
                        // network error toast.
                        view.showToastResId(R.string.network_error);
                    }
                });

        if (disposable != null && !disposable.isDisposed()) {
            addDisposable(disposable);
        }
    }

    @Override
    public void saveFavoriteType(BusLineDetail busLineDetail) {
        BusLineModel.getsInstance().saveFavoriteType(busLineDetail);
    }

    /**
     * Loads any remind already set on lineIdWithDir. A non-200 status clears the remind, and an
     * error shows the network message.
     */
    @Override
    public void loadRemind(String lineIdWithDir) {
        BusLineModel.getsInstance().loadHasRemindSet(lineIdWithDir)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<GetHasSetRemindResponse>() {
                    @Override
                    public void accept(GetHasSetRemindResponse getHasSetRemindResponse) {
                        switch (getHasSetRemindResponse.status) {
                            case ApiResponse.OK:
                                // With OK but null data the view is left unchanged, neither
                                // showing nor clearing a remind.
                                if (getHasSetRemindResponse.data != null) {
                                    view.showRemindStation(getHasSetRemindResponse.data.stationIndex, getHasSetRemindResponse.data.getRemindStationNum());
                                }
                                break;
                            default:
                                view.clearRemind();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToastResId(R.string.network_error);
                    }
                });
    }

    @Override
    public void addStationRemind(String lineIdWithDir, final int remindStationNum, final int stationIndex) {
        // Adds a remind at stationIndex, remindStationNum stations ahead. On success, stationIndex
        // is passed to the view.
        BusLineModel.getsInstance().addStationRemind(lineIdWithDir, remindStationNum, stationIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        // A non-OK status and a thrown error give the same fail toast, so the view
                        // cannot tell a network failure from a refused add.
                        switch (apiResponse.status) {
                            case ApiResponse.OK:
                                view.showToastResId(R.string.add_station_remind_success);
                                view.showRemindAdded(stationIndex);
                                break;
                            default:
                                view.showToastResId(R.string.add_station_remind_fail);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToastResId(R.string.add_station_remind_fail);
                    }
                });
    }

    @Override
    public void deleteRemind(final BusLineDetail detail) {
        // Deletes the remind keyed by the line id with direction. The remind is cleared only on
        // success; on failure it stays.
        BusLineModel.getsInstance().deleteRemind(detail.getLineIdWithDir())
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        switch (apiResponse.status) {
                            case ApiResponse.OK:
                                view.showToastResId(R.string.delete_remind_success);
                                view.clearRemind();
                                break;
                            default:
                                view.showToastResId(R.string.delete_remind_fail);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToastResId(R.string.delete_remind_fail);
                    }
                });
    }


    @Override
    public void refreshFavoriteType(final BusLineDetail detail) {
        // Nothing is fetched here. The favorite type is recomputed from detail and passed to
        // showFavoriteType.
        int favoriteType = BusLineModel.getsInstance().getFavoriteType(detail);

        view.showFavoriteType(favoriteType);

    }
}
