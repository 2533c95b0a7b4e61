/*
 * Provides a process-wide singleton that bus-line screens call for line data, combining local
 * BusDbDao storage with remote calls through Api. Local operations (favorites, open times, station
 * lists) run synchronously on the caller's thread. Remote ones build a request object, flatten it
 * with toMap and return an RxJava Observable that is not subscribed here. The line trail lookup
 * emits a stored copy before a network copy and writes successful network results back to the
 * database. Recommendations send the stored favorites together with a location in one network
 * request, and remind calls identify the device by its MiPush registration id.
 */
package com.sytera.transport.model;

import com.baidu.mapapi.model.LatLng;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.base.App;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.model.api.request.AddStationRemindRequest;
import com.sytera.transport.model.api.request.DeleteRemindRequest;
import com.sytera.transport.model.api.request.GetHasSetRemindStationRequest;
import com.sytera.transport.model.api.request.GetRecommendLineRequest;
import com.sytera.transport.model.api.request.GetStaticLindInfoRequest;
import com.sytera.transport.model.api.request.ListBusLineTrailRequest;
import com.sytera.transport.model.api.request.TakeBusRequest;
import com.sytera.transport.model.api.request.ThroughStationBusRequest;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.api.response.GetHasSetRemindResponse;
import com.sytera.transport.model.api.response.RecommendLineResponse;
import com.sytera.transport.model.api.response.StaticLineInfoResponse;
import com.sytera.transport.model.api.response.ThroughStationBusResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.TakeBusResponse;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusLineModel {

    /**
     * Created lazily by getsInstance and then shared by every caller.
     */
    private static BusLineModel sInstance;

    private BusLineModel() {

    }

    /**
     * Lazily creates the shared instance; the second null check runs inside the lock so a caller
     * that waited on the lock reuses an instance made in the meantime.
     */
    public static BusLineModel getsInstance(){
        if (sInstance == null){
            synchronized (BusStationModel.class){
                if (sInstance == null){
                    sInstance = new BusLineModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null, not an empty Observable, when busStation is null, so callers must check before
     * subscribing; otherwise only the station id is sent to the through-station service.
     */
    public Observable<ThroughStationBusResponse> loadThroughStationLine(BusStation busStation) {
        Observable<ThroughStationBusResponse> resultObservable = null;
        if (busStation != null){
            ThroughStationBusRequest request = new ThroughStationBusRequest(busStation.stationdId);
            resultObservable = Api.getBusService().getThroughStationBus(request.toMap());
        }
        return resultObservable;
    }

    /**
     * 更新线路详情中的站点
     */
    public void updateLineStations(BusLineDetail busLineDetail) {
        BusDbDao.getInstance().updateLineStationList(busLineDetail);
    }

    /**
     * 收藏线路，或根据情况切换收藏类型
     */
    public void saveFavoriteType(BusLineDetail lineDetail) {
        BusDbDao.getInstance().insertOrUpdateLineFavoriteType(lineDetail);
    }

    /**
     * Type 1 selects every favorite line through queryAllFavoriteLine; any other value, for
     * example 2, is passed to queryLineByType and filters by that favorite type.
     */
    public List<BusLineDetail> loadSpercialtypeFavoriteLine(int type) {
        BusDbDao busDbDao = BusDbDao.getInstance();
        if (type == 1) {
            return busDbDao.queryAllFavoriteLine();
        } else
            return busDbDao.queryLineByType(type);

    }

    public List<BusLineDetail> loadFavoriteLineByTimes() {
        // The fixed argument 3 is handed to queryLineByOpenTime; how it limits or orders the
        // result is decided inside the DAO.
        return BusDbDao.getInstance().queryLineByOpenTime(3);
    }

    public Observable<StaticLineInfoResponse> getStaticLineInfo(final BusLineDetail busLineDetail) {
        // The request constructor takes direction before lineId, so both overloads pass their
        // arguments in that swapped order.
        GetStaticLindInfoRequest request = new GetStaticLindInfoRequest(busLineDetail.direction,busLineDetail.lineId);
        return Api.getBusService().getLineDetaile(request.toMap());
    }
    public Observable<StaticLineInfoResponse> getStaticLineInfo(String lineId,String direction) {
        GetStaticLindInfoRequest request = new GetStaticLindInfoRequest(direction,lineId);
        return Api.getBusService().getLineDetaile(request.toMap());
    }

    public void saveAddLineOpenTimes(BusLineDetail busLineDetail) {
        // The station list is serialized to UTF-8 JSON bytes only when no serialized form exists
        // yet and there are stations to write, so an already filled busStationListStr is kept as
        // it is.
        if (busLineDetail.busStationListStr ==null && EmptyUtils.isNotEmpty(busLineDetail.busStations)){
            try {
                busLineDetail.busStationListStr = JsonUtils.toJson(busLineDetail.busStations).getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        BusDbDao.getInstance().updateLineOpenTimes(busLineDetail);
    }

    public int getFavoriteType(BusLineDetail lineDetail) {
        return BusDbDao.getInstance().getLineFavoriteType(lineDetail);
    }

    /**
     * 剔除实时数据中distanceTime == -1的数据，并按distanceTime排序
     */
    public List<RealTimeBus> removePassBus(List<RealTimeBus> busList) {
        // busList must not be null because the loop iterates it directly; null entries are dropped
        // along with the -1 ones. Example: distanceTime values 300, -1, 120 give a new list
        // ordered 120, 300, and the input list is left unchanged.
        List<RealTimeBus> newList = new ArrayList<>();

        for (RealTimeBus bus : busList) {
            if (bus != null && bus.distanceTime != -1) {
                newList.add(bus);
            }
        }
        Collections.sort(newList, new Comparator<RealTimeBus>() {
            @Override
            public int compare(RealTimeBus realTimeBus, RealTimeBus t1) {
                // Subtracting gives ascending order by distanceTime, so the bus with the smallest
                // value comes first.
                return realTimeBus.distanceTime - t1.distanceTime;
            }
        });

        return newList;
    }

    /**
     * 获取已经设置的站点提醒
     */
    public Observable<GetHasSetRemindResponse> loadHasRemindSet(final String stationId) {
        // The app's MiPush registration id identifies the device to the remind service;
        // addStationRemind and deleteRemind repeat the same lookup.
        String pushId = MiPushClient.getRegId(App.getInstance());
        GetHasSetRemindStationRequest request = new GetHasSetRemindStationRequest(pushId,stationId);
        return Api.getLineService().getHasSetRemindStationSync(request.toMap());
    }

    /**
     * 添加站点提醒
     */
    public Observable<ApiResponse> addStationRemind(String stationId, int lookAhead, int time) {
        String pushId = MiPushClient.getRegId(App.getInstance());
        // The remind kind is fixed to "station", and the constructor takes time before lookAhead,
        // both converted to strings.
        AddStationRemindRequest request = new AddStationRemindRequest(pushId,stationId,"station",String.valueOf(time),String.valueOf(lookAhead));
        return Api.getLineService().addStationArriveRemindSync(request.toMap());
    }

    /**
     * 删除提醒
     */
    public Observable<ApiResponse> deleteRemind(String remindId) {
        String pushId = MiPushClient.getRegId(App.getInstance());
        DeleteRemindRequest request = new DeleteRemindRequest(pushId,remindId);
        return Api.getLineService().deleteRemindSync(request.toMap());
    }

    /**
     * 查询线路轨迹
     */
    public Observable<BusLineTrailResponse> loadBusLineTrail(final String lineId, final String direction) {
        // Deferred local read: nothing touches the database until subscription, and then it emits
        // one response and completes. When nothing is stored for this line and direction, it emits
        // a placeholder whose status is set to 2000 instead.
        Observable<BusLineTrailResponse> diskOb = Observable.create(new ObservableOnSubscribe<BusLineTrailResponse>() {

            @Override
            public void subscribe(ObservableEmitter<BusLineTrailResponse> e) throws Exception {
                BusLineTrailResponse response = BusDbDao.getInstance().loadLocalTrail(lineId,direction);
                if (null == response) {
                    response = new BusLineTrailResponse();
                    response.status = 2000;
                }
                e.onNext(response);
                e.onComplete();
            }
        });
        Observable<BusLineTrailResponse> netOb = Api.getBusService()
                .loadLineTrail(new ListBusLineTrailRequest(lineId,direction).toMap())
                .map(new Function<BusLineTrailResponse, BusLineTrailResponse>() {
                    @Override
                    public BusLineTrailResponse apply(BusLineTrailResponse busLineTrailResponse) throws Exception {
                        // Only responses that pass isResponseOK are written to the database, so a
                        // failed request never overwrites the stored trail that the next call's
                        // disk step reads.
                        if (busLineTrailResponse.isResponseOK()) {
                            BusDbDao.getInstance().insertOrUpdateLineTrail(busLineTrailResponse, lineId, direction);
                        }
                        return busLineTrailResponse;
                    }
                });
        // concat subscribes to the network only after the disk step completes, so a subscriber can
        // get the stored trail first and the fresh one after it. The filter drops any response
        // failing isResponseOK, which decides whether the placeholder gets through.
        return Observable.concat(diskOb, netOb).filter(new Predicate<BusLineTrailResponse>() {
            @Override
            public boolean test(BusLineTrailResponse busLineTrailResponse) throws Exception {
                return busLineTrailResponse.isResponseOK();
            }
        });
    }

    /**
     * Bundles line, direction, the caller's coordinates and the boarding and alighting station ids
     * into one request; none of the values is checked here.
     */
    public Observable<TakeBusResponse> takeBus(String lineId,String direction,double lat,double lng,final String offStationId, String onStationId) {
        TakeBusRequest busRequest = new TakeBusRequest();
        busRequest.setDirection(direction);
        busRequest.setLat(lat);
        busRequest.setLng(lng);
        busRequest.setLineId(lineId);
        busRequest.setOffStationId(offStationId);
        busRequest.setOnStationId(onStationId);
        return Api.getBusService().takeBus(busRequest.toMap());
    }

    /*
    * 获取所有收藏路线
    * */
    public Observable<List<BusLineDetail>> loadAllFavoriteLine() {
        // The query runs on subscription and emits a single list before completing;
        // getRecommendLine relies on this single emission to pair with the location.
        return Observable.create(new ObservableOnSubscribe<List<BusLineDetail>>(){

            @Override
            public void subscribe(ObservableEmitter<List<BusLineDetail>> e) throws Exception {
                e.onNext(BusDbDao.getInstance().queryAllFavoriteLine());
                e.onComplete();
            }
        });
    }

    /**
     * 获取推荐的线路
     */
    public Observable<RecommendLineResponse> getRecommendLine(final LatLng currentLocation) {
        // zip pairs the one favorites list with the one location, so exactly one request is built;
        // currentLocation must not be null because RxJava 2 rejects null in Observable.just.
        return Observable.zip(loadAllFavoriteLine(), Observable.just(currentLocation), new BiFunction<List<BusLineDetail>, LatLng, GetRecommendLineRequest>() {
            @Override
            public GetRecommendLineRequest apply(List<BusLineDetail> busLineDetails, LatLng latLng) {
               // Builds lineId_direction pairs joined by commas with no trailing comma: lines A
               // with direction 0 and B with direction 1 give A_0,B_1, and no favorites give an
               // empty string.
               StringBuilder ids = new StringBuilder();
                for(int i=0;i<busLineDetails.size();i++){
                    BusLineDetail detail = busLineDetails.get(i);
                    ids.append(detail.lineId).append("_").append(detail.direction);
                    if(i!=busLineDetails.size()-1){
                        ids.append(",");
                    }
                }

                GetRecommendLineRequest request = new GetRecommendLineRequest();
                request.lat = String.valueOf(latLng.latitude);
                request.lng = String.valueOf(latLng.longitude);
                request.lineIdList = ids.toString();
                return request;
            }
        }).flatMap(new Function<GetRecommendLineRequest, Observable<RecommendLineResponse>>() {
            @Override
            public Observable<RecommendLineResponse> apply(GetRecommendLineRequest getRecommendLineRequest) {
                // flatMap turns the built request into the network call, so the server is
                // contacted only after the local favorites have been read.
                return  Api.getBusService().getRecommendLine(getRecommendLineRequest.toMap());
            }
        });
    }
}
