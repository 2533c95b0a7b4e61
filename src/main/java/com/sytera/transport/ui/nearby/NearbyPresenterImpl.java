/*
 * Implements the nearby screen's five requests. Each one subscribes to a BusLineModel or
 * BusStationModel observable on the IO scheduler, moves results to the main thread through the
 * view lifecycle, and is bound to end at the fragment's DESTROY_VIEW or DESTROY event. Results end
 * in NearbyView callbacks on the inherited view field. Two requests chain calls. Through-station
 * buses feed the lines passing a station into a real-time query. Recommended lines first fetch and
 * store each line's station list before the response reaches the view. The class keeps no fields
 * of its own between calls.
 */
package com.sytera.transport.ui.nearby;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.baidu.mapapi.model.LatLng;
import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.api.response.RecommendLineResponse;
import com.sytera.transport.model.api.response.SearchNearbyStationResponse;
import com.sytera.transport.model.api.response.StaticLineInfoResponse;
import com.sytera.transport.model.api.response.ThroughStationBusResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the nearby screen. Results are delivered through
 * RxSchedulers.mainThread(viewLifecycle) before any view method is called.
 */
public class NearbyPresenterImpl extends NearbyContract.NearbyPresenter{

    public NearbyPresenterImpl(LifecycleProvider<FragmentEvent> provider, ViewLifecycle viewLifecycle) {
        super(provider, viewLifecycle);
    }

    /**
     * Nothing is held outside the Rx subscriptions, and the lifecycle binding ends those, so there
     * is nothing to release here.
     */
    @Override
    protected void releaseResources() {

    }

    /**
     * 获取详细的站点信息
     */
    private Observable<StaticLineInfoResponse> loadStaticLineInfo(final BusLineDetail lineDetail){
        // A null line contributes a stream that just completes, so it adds nothing when merged in
        // loadRecommendLines.
        if (lineDetail == null) {
            return Observable.empty();
        }
        // The onErrorResumeNext at the end turns any error, from the model call or from the
        // doOnNext below, into an empty stream. One failing line therefore never fails the merged
        // recommendation request.
        return BusLineModel.getsInstance()
                    .getStaticLineInfo(lineDetail)
                    .doOnNext(new Consumer<StaticLineInfoResponse>() {
                        @Override
                        public void accept(StaticLineInfoResponse staticLineInfoResponse) throws Exception {
                            // A response with data stores the station list on lineDetail twice, as
                            // UTF-8 JSON bytes and as the list itself, and then persists the line
                            // through updateLineStations.
                            if (staticLineInfoResponse != null && staticLineInfoResponse.data != null){
                                byte[] bytes = null;
                                // If serialization fails, the byte field is set to null while the
                                // station list is still stored and persisted.
                                try {
                                    bytes = JsonUtils.toJson(staticLineInfoResponse.data.busStations).getBytes("utf-8");
                                } catch (Exception e) {
                                }
                                lineDetail.busStationListStr = bytes;
                                lineDetail.busStations = staticLineInfoResponse.data.busStations;
                                BusLineModel.getsInstance().updateLineStations(lineDetail);
                            }
                        }
                    })
                    .onErrorResumeNext(Observable.<StaticLineInfoResponse>empty());
    }

    /**
     * 获取公交线路轨迹
     */
    @Override
    public void loadLineTrail(BusLineDetail lineDetail) {
        // lineDetail must be non-null, since its fields are read before any stream exists. first()
        // keeps only the first emitted trail. If the source completes without one, a new empty
        // BusLineTrailResponse is emitted instead and goes through the status check below.
        BusLineModel.getsInstance()
                .loadBusLineTrail(lineDetail.lineId, lineDetail.direction)
                .subscribeOn(Schedulers.io())
                .first(new BusLineTrailResponse())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<BusLineTrailResponse>() {
                    @Override
                    public void accept(BusLineTrailResponse response) throws Exception {
                        // A non-OK or null response leaves the view unchanged, and errors are only
                        // printed.
                        if(view != null && response != null && response.status == ApiResponse.OK){
                            view.showLineTrail(response.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 加载实时公交
     * @param lineDetail
     */
    @Override
    public void loadRealTimeBuses(final BusLineDetail lineDetail,int position) {
        // busStations must be non-null and position a valid index into it, or this throws before
        // any request. A null entry at that index makes the call do nothing.
        BusStation busStation  = lineDetail.busStations.get(position);
        if (busStation != null) {
            // Unlike the trail and nearby-station requests, this subscription lasts until the
            // fragment's DESTROY event rather than DESTROY_VIEW.
            BusStationModel.getsInstance()
                    .getLineRealTimeBus(busStation.stationdId, lineDetail.lineId, lineDetail.direction)
                    .subscribeOn(Schedulers.io())
                    .observeOn(RxSchedulers.mainThread(viewLifecycle))
                    .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<ListLineBusResponse>() {
                        @Override
                        public void accept(ListLineBusResponse response) throws Exception {
                            // A null or non-OK response and a thrown error both end in
                            // showRealTimeError, so the view has a single failure path.
                            if (response != null && response.status == ApiResponse.OK) {
                                view.showRealTimeBuses(response.data.realTimeBuses);
                            } else {
                                view.showRealTimeError();
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showRealTimeError();
                        }
                    });
        }
    }

    /**
     * 获取附近站点
     */
    @Override
    public void loadNearbyStations(double lat, double lng) {
        BusStationModel.getsInstance()
                .getNearByStation(lat, lng, "1500")
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<SearchNearbyStationResponse>() {
                    @Override
                    public void accept(SearchNearbyStationResponse response) throws Exception {
                        // A bad status and a thrown error show the same message.
                        if (response != null && response.status == ApiResponse.OK) {
                            view.showNearbyStations(response.data.nearbyStationList);
                        } else {
                            view.showMessage("获取附近站点失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.showMessage("获取附近站点失败");
                    }
                });
    }

    /**
     *加载途径公交
     * @param busStation
     */
    @Override
    public void loadThroughStationBuses(final BusStation busStation, LatLng point) {
        // Builds a two-step chain. First the lines through the station are loaded, then their
        // real-time info is queried for that same station.
        Observable<ListRealTimeInfoResponse> observable = BusLineModel.getsInstance()
                .loadThroughStationLine(busStation)
                .flatMap(new Function<ThroughStationBusResponse,Observable<ListRealTimeInfoResponse>>() {
                            @Override
                            public Observable<ListRealTimeInfoResponse> apply(ThroughStationBusResponse body) throws Exception {
                                return queryRealTimeBuses(body);
                            }

                            public Observable<ListRealTimeInfoResponse> queryRealTimeBuses(ThroughStationBusResponse body) {
                                Observable<ListRealTimeInfoResponse> observable;
                                // A non-OK first reply becomes an IOException, so it skips the
                                // real-time query and reaches the error handler below.
                                if (body.status == ApiResponse.OK) {
                                    observable = BusStationModel.getsInstance()
                                            .queryRealTimeByStation(body.data.throughLineList, busStation);
                                } else {
                                    observable = Observable.error(new IOException());
                                }
                                return observable;
                            }

                        });


        // This subscribeOn covers subscribing to the whole chain built above, not only its last
        // step.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<ListRealTimeInfoResponse>() {
                    @Override
                    public void accept(ListRealTimeInfoResponse response) throws Exception {
                        // Every outcome calls showThroughLines with the station. A null list marks
                        // failure, so the view must accept null.
                        if(response != null && response.status == ApiResponse.OK){
                            view.showThroughLines(response.data.busLineDetails, busStation);
                        }else{
                            view.showThroughLines(null, busStation);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showThroughLines(null, busStation);
                    }
                });
    }


    /**
     * api服务获取推荐线路
     * @param latLng
     */
    @Override
    public void loadRecommendLines(LatLng latLng){
        // A null position makes the call do nothing, and no view callback fires.
        if(latLng != null){
            BusLineModel.getsInstance().getRecommendLine(latLng)
                    .flatMap(new Function<RecommendLineResponse,Observable<RecommendLineResponse>>() {
                        @Override
                        public Observable<RecommendLineResponse> apply(RecommendLineResponse recommendLineResponse) throws Exception {
                            return handleRecommendResponse(recommendLineResponse);
                        }

                        private Observable<RecommendLineResponse> handleRecommendResponse(RecommendLineResponse response) {
                            Observable<RecommendLineResponse> observable = null;
                            // A null or non-OK response becomes an error that ends in
                            // showRecommendError. Its message is not shown.
                            if (response != null && response.status == ApiResponse.OK) {
                                final List<BusLineDetail> list = response.data.passLineList;
                                // Each line's station details are fetched first, so the list is
                                // shown with its stations in.
                                List<Observable<StaticLineInfoResponse>> details = new ArrayList<>();
                                // passLineList must be non-null here. A null list throws inside
                                // flatMap, and that error reaches showRecommendError.
                                for (BusLineDetail lineDetail : list) {
                                    details.add(loadStaticLineInfo(lineDetail));
                                }
                                // merge runs all the station fetches, ignoreElements drops their
                                // items, and andThen emits the original response only after every
                                // fetch completes. Each fetch swallows its own errors, so one
                                // failed line never blocks the others. With an empty passLineList,
                                // the merge of nothing completes at once and the response passes
                                // straight through.
                                observable = Observable.merge(details).ignoreElements().andThen(Observable.just(response));
                            } else {
                                observable = Observable.error(new Exception("错误的响应"));
                            }
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(RxSchedulers.mainThread(viewLifecycle))
                    .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new Consumer<RecommendLineResponse>() {
                    @Override
                    public void accept(RecommendLineResponse response) throws Exception {
                        if(response != null){
                            switch (response.status){
                                // The lines in passLineList are the same objects
                                // loadStaticLineInfo filled, so they reach the view with their
                                // stations set wherever the fetch succeeded.
                                case ApiResponse.OK:
                                    //success
                                    view.showRecommendLines(response.data.passLineList);
                                    break;
                                default:
                                    //error
                                    view.showRecommendError();
                                    view.showMessage(response.msg);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showRecommendError();
                    }
                });
        }
    }
}
