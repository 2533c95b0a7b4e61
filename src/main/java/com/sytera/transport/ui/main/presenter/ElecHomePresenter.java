/*
 * Loads the data behind the home list: nearby stations for a coordinate, favorite lines read from
 * BusLineModel, and a repeating real-time bus poll for those lines. The view calls
 * loadNearbyStations and start after each location result; start emits the favorite lines to
 * showLines, and the view then calls loadRealTimeBuses with them. The station and line streams end
 * at the fragment's DESTROY event, while the real-time poll ends at STOP, on a status other than
 * OK, or when a newer poll replaces it.
 */
package com.sytera.transport.ui.main.presenter;

import com.baidu.mapapi.model.LatLng;
import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.sytera.transport.R;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.api.response.SearchNearbyStationResponse;
import com.sytera.transport.model.api.response.StaticLineInfoResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.ui.main.contract.BusLineContract.BusLinePresenter;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ElecHomePresenter extends BusLinePresenter {

    /**
     * The one running real-time poll. loadRealTimeBuses disposes it before starting a new one, so at
     * most one poll runs at a time.
     */
    private Disposable realTimeDisposable;

    public ElecHomePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    @Override
    public void loadNearbyStations(double latitude, double longitude) {
        // Not passed to addDisposable, so this request ends only through the DESTROY binding or by
        // finishing.
        BusStationModel.getsInstance()
                .getNearByStation(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<SearchNearbyStationResponse>() {
                    @Override
                    public void accept(SearchNearbyStationResponse response) {
                        // OK hands the nearby station list to the view; any other status shows a
                        // fixed failure message, and a thrown error goes to showLoadError with the
                        // network error text.
                        switch (response.status) {
                            case ApiResponse.OK:
                                view.showNearbyStations(response.data.nearbyStationList);
                                break;
                            default:
                                view.showMessage("获取站点失败");
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        view.showLoadError(context.getString(R.string.network_error));
                    }
                });
    }

    @Override
    public void start() {
        // Read on the calling thread when start is called; only the loop inside the Observable
        // runs on the io scheduler.
        final List<BusLineDetail> lines = BusLineModel.getsInstance().loadFavoriteLineByTimes();

        Observable.create(
                new ObservableOnSubscribe<List<BusLineDetail>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<BusLineDetail>> emitter) throws Exception {
                        // Lines without stored station bytes get a station request through
                        // loadLineStations, which fills the same line objects that are emitted
                        // below.
                        for (int i = 0 ; i < lines.size();i++){
                            BusLineDetail busLineDetail = lines.get(i);
                            if(busLineDetail.busStationListStr == null){
                                loadLineStations(busLineDetail);
                            }
                        }
                        // Emits once without completing; the subscription is ended by the DESTROY
                        // binding.
                        emitter.onNext(lines);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread(viewLifecycle)).compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<List<BusLineDetail>>() {
                    @Override
                    public void accept(List<BusLineDetail> busLineDetails) {
                        view.showLines(busLineDetails);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Fetches a line's static station list, stores it on the detail both as the list and as UTF-8
     * JSON bytes, and saves it through updateLineStations; a null detail does nothing.
     */
    public void loadLineStations(final BusLineDetail detail) {
        if (detail != null) {
            addDisposable(BusLineModel.getsInstance().getStaticLineInfo(detail)
                    .subscribe(new Consumer<StaticLineInfoResponse>() {
                        @Override
                        public void accept(StaticLineInfoResponse response) {
                            if (response != null && response.data != null) {
                                byte[] stationBytes = null;
                                // If the JSON conversion fails, the bytes stay null while
                                // busStations is still set and saved, so a later start requests
                                // this line's stations again.
                                try {
                                    String jsonStr = JsonUtils.toJson(response.data.busStations);
                                    stationBytes = jsonStr.getBytes("utf-8");
                                } catch (Exception e){ //ignore
                                }
                                detail.busStationListStr = stationBytes;
                                detail.busStations = response.data.busStations;
                                BusLineModel.getsInstance().updateLineStations(detail);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            e.printStackTrace();
                        }
                    }));

        }
    }

    @Override
    public void loadRealTimeBuses(final List<BusLineDetail> lines, final LatLng location) {
        if (realTimeDisposable != null && !realTimeDisposable.isDisposed()) {
            realTimeDisposable.dispose();
            realTimeDisposable = null;
        }

        // Poll real-time bus info every 15 seconds
        realTimeDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<Long, Observable<ListRealTimeInfoResponse>>() {
                    @Override
                    public Observable<ListRealTimeInfoResponse> apply(Long aLong) throws Exception {
                        // A failed request skips this tick; the poll goes on.
                        return BusStationModel.getsInstance().getRealTimeInfo(lines, location)
                                .onErrorResumeNext(Observable.<ListRealTimeInfoResponse>empty());
                    }
                })
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.STOP))
                .subscribe(new Consumer<ListRealTimeInfoResponse>() {
                    @Override
                    public void accept(ListRealTimeInfoResponse response) {
                        // Status 200 updates the view only for a non-empty list (a 200 without data
                        // keeps the lines on screen) and keeps polling.
                        // 303, 304 and any other status show a message and end the poll.
                        switch (response.status) {
                            case ApiResponse.OK:
                                List<BusLineDetail> busLineDetails = response.data != null ? response.data.busLineDetails : null;
                                if (EmptyUtils.isNotEmpty(busLineDetails)) {
                                    view.showRealTimeBuses(busLineDetails);
                                }
                                break;
                            case 303:
                                view.showMessage(context.getString(R.string.line_is_not_real_time));
                                // Disposing from inside the callback ends the interval, so no
                                // further ticks are requested.
                                realTimeDisposable.dispose();
                                break;
                            case 304:
                                view.showMessage(context.getString(R.string.current_line_not_have_alive_bus));
                                realTimeDisposable.dispose();
                                break;

                            default:
                                view.showMessage(context.getString(R.string.server_error));
                                realTimeDisposable.dispose();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored here; request failures were already turned into empty
                    // results inside flatMap.
                    @Override
                    public void accept(Throwable e) {
                    }
                });

        // Also handed to addDisposable, so the base presenter holds the poll alongside its other
        // subscriptions.
        addDisposable(realTimeDisposable);

    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void saveFavoriteType(BusLineDetail lineDetail) {
        // Writes the line's favoriteType, which the fragment set before calling, through
        // BusLineModel.
        BusLineModel.getsInstance().saveFavoriteType(lineDetail);
    }
}
