/*
 * Loads station data for StationView. Each request is an RxJava chain from BusStationModel or
 * BusLineModel, subscribed on the io scheduler, observed through
 * RxSchedulers.mainThread(viewLifecycle) and ended by RxLifecycle at an activity event. Each
 * result's status code is mapped to a view call. Liked stations and through lines are one-shot
 * requests ended at DESTROY. Real-time arrivals are polled on an interval whose live subscription
 * is kept in pollDisposable, replaced on each start, ended at PAUSE and disposed on the first
 * non-OK status.
 */
package com.sytera.transport.ui.station;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.LikeStationResponse;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.api.response.ThroughStationBusResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.util.EmptyUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class StationPresenter extends StationContract.Presenter {
    /**
     * Startup and the subscriber's non-OK branches both dispose this, so after a stop it can be
     * non-null but already disposed.
     */
    private Disposable pollDisposable;

    public StationPresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleProvider, ViewLifecycle lifecycle) {
        super(lifecycleProvider, lifecycle);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void loadLikedStations(BusStation station) {

        // bindUntilEvent(DESTROY) completes the chain when the activity is destroyed, so no view
        // call follows that event.
        BusStationModel.getsInstance().loadLikedStation(station)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.<LikeStationResponse>bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<LikeStationResponse>() {
                    @Override
                    public void accept(LikeStationResponse likeStationResponse) throws Exception {
                        switch (likeStationResponse.status) {
                            case ApiResponse.OK:
                                // OK with null data is ignored silently, and neither a list nor an
                                // error reaches the view.
                                if (likeStationResponse.data != null) {
                                    view.showLikedStations(likeStationResponse.data.likeStations);
                                }
                                break;
                            // Every status other than OK, whatever its value, is reported as
                            // having no liked station.
                            default:
                                view.showErrorMessage(R.string.donot_have_like_station);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // In RxJava 2 an exception thrown by the success consumer, such as one
                        // from a view call, also lands here and shows the network error.
                        view.showErrorMessage(R.string.network_error);
                    }
                });
    }

    @Override
    public void loadThroughStationLines(BusStation station) {
        // A null station, or a null observable from the model, returns with no view call, so the
        // screen gets neither lines nor an error.
        if (station != null) {
            Observable<ThroughStationBusResponse> observable = BusLineModel.getsInstance().loadThroughStationLine(station);

            if (observable != null) {
                observable.subscribeOn(Schedulers.io())
                        .observeOn(RxSchedulers.mainThread(viewLifecycle))
                        .compose(lifecycleProvider.<ThroughStationBusResponse>bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                        .subscribe(new Consumer<ThroughStationBusResponse>() {
                            @Override
                            public void accept(ThroughStationBusResponse response) throws Exception {
                                switch (response.status) {
                                    case ApiResponse.OK:
                                        if (response.data != null) {
                                            List<BusLineDetail> busLineList
                                                    = BusStationModel.getsInstance().queryFavoriteType(response.data.throughLineList);
                                            view.showThroughLines(busLineList);
                                        }
                                        break;
                                    // AUTH_ERROR gets the user-error message, and any status other
                                    // than OK or AUTH_ERROR falls through to the server-error
                                    // message.
                                    case ApiResponse.AUTH_ERROR:
                                        view.showErrorMessage(R.string.user_error);
                                        break;
                                    default:
                                        view.showErrorMessage(R.string.server_error);
                                        break;
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                view.showErrorMessage(R.string.network_error);
                            }
                        });
            }
        }
    }

    @Override
    public void saveFavoriteLine(BusLineDetail currentLine) {
        // Delegates straight to BusLineModel with no Rx chain or scheduler and reports nothing
        // back to the view.
        BusLineModel.getsInstance().saveFavoriteType(currentLine);
    }

    @Override
    public void startRealTimePolling(final List<BusLineDetail> busLines, final BusStation station) {
        // Disposing the earlier poll first keeps one interval running, so a call with new lines or
        // a new station replaces the old poll instead of adding a second.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
        // The interval fires at once and then every 15 seconds (0 s, 15 s, 30 s...). flatMap does
        // not wait for a request to finish, so a request slower than 15 s overlaps the next and
        // responses arrive in completion order. bindUntilEvent(PAUSE) ends polling on pause, and
        // only another call to this method restarts it.
        pollDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<Long, Observable<ListRealTimeInfoResponse>>() {
                    @Override
                    public Observable<ListRealTimeInfoResponse> apply(Long aLong) throws Exception {
                        // A failed request skips only this tick; the next tick asks again.
                        return BusStationModel.getsInstance().queryRealTimeByStation(busLines, station)
                                .onErrorResumeNext(Observable.<ListRealTimeInfoResponse>empty());
                    }
                })
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.<ListRealTimeInfoResponse>bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE))
                .subscribe(new Consumer<ListRealTimeInfoResponse>() {
                    @Override
                    public void accept(ListRealTimeInfoResponse response) {
                        switch (response.status) {
                            case ApiResponse.OK:
                                // A 200 with no data, or whose list fails isNotEmpty, keeps the
                                // lines already on screen instead of clearing them.
                                List<BusLineDetail> busLines = response.data != null ? response.data.busLineDetails : null;
                                if (EmptyUtils.isNotEmpty(busLines)) {
                                    view.showRealTimeLines(busLines);
                                }
                                break;
                            // Status 303 shows line_is_not_real_time and disposes the field's
                            // subscription, which stops the interval until this method is called
                            // again.
                            case 303:
                                view.showErrorMessage(R.string.line_is_not_real_time);
                                pollDisposable.dispose();
                                break;
                            // Status 304 stops polling in the same way.
                            case 304:
                                view.showErrorMessage(R.string.current_line_not_have_alive_bus);
                                pollDisposable.dispose();
                                break;
                            // Any other status also stops polling, so one bad response ends
                            // real-time updates.
                            default:
                                view.showErrorMessage(R.string.server_error);
                                pollDisposable.dispose();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Request errors are skipped above; anything else is only printed, and no
                    // message reaches the view.
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // The subscription is also passed to the base presenter's addDisposable.
        addDisposable(pollDisposable);
    }
}
