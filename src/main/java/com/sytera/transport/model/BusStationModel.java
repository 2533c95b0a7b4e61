/*
 * Gives station screens one shared instance that turns stations, lines, coordinates and planned
 * routes into remote requests through Api, mostly returning unsubscribed Observables. Three
 * methods build the same real-time request from different sources: the station nearest a location
 * on each line, one given station for all lines, or the boarding station of each bus step in a
 * planned route. Only queryFavoriteType reads local storage, merging lines with stored favorite
 * data and ordering them by type.
 */
package com.sytera.transport.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.model.api.request.FuzzyQueryRequest;
import com.sytera.transport.model.api.request.LikeStationRequest;
import com.sytera.transport.model.api.request.ListLineBusRequest;
import com.sytera.transport.model.api.request.RealTimeBusRequest;
import com.sytera.transport.model.api.request.SearchNearbyStationRequest;
import com.sytera.transport.model.api.response.FuzzyQueryResponse;
import com.sytera.transport.model.api.response.LikeStationResponse;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.api.response.SearchNearbyStationResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RouteDesignDetail;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.util.EmptyUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusStationModel {

    /**
     * volatile so that a thread which skips the lock in getsInstance sees a fully constructed
     * instance.
     */
    private static volatile BusStationModel sInstance;

    private BusStationModel() {
    }

    public static BusStationModel getsInstance() {
        if (sInstance == null) {
            synchronized (BusStationModel.class) {
                if (sInstance == null) {
                    sInstance = new BusStationModel();
                }
            }
        }
        return sInstance;
    }

    /**
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public Observable<SearchNearbyStationResponse> getNearByStation(double lat, double lng) {
        // Defaults the search radius to "1000"; the three-argument form already takes the radius
        // as a string.
        return getNearByStation(lat, lng, "1000");
    }

    public Observable<SearchNearbyStationResponse> getNearByStation(double lat, double lng, String radius) {
        SearchNearbyStationRequest request = new SearchNearbyStationRequest();
        request.setLat(String.valueOf(lat));
        request.setLng(String.valueOf(lng));
        // The coordinate kind is fixed to "bd" for every nearby search.
        request.setCoordinateKind("bd");
        request.setRadius(String.valueOf(radius));
        return Api.getBusService().searchNearbyStation(request.toMap());
    }

    /**
     * 站点模糊查询，最多返回20条结果
     */
    public Observable<FuzzyQueryResponse> fuzzyQueryStation(String key) {
        // The cap of 20 is only sent to the server as a string; nothing here trims the result.
        int maxCount = 20;
        FuzzyQueryRequest request = new FuzzyQueryRequest(key, String.valueOf(maxCount));
        return Api.getBusService().fuzzyQuery(request.toMap());
    }

    /**
     * 猜你想去的站点
     */
    public Observable<LikeStationResponse> loadLikedStation(BusStation busStation) {
        // busStation must not be null; both its id and its name are sent.
        LikeStationRequest request = new LikeStationRequest(busStation.stationdId, busStation.stationName);
        return  Api.getBusService().getLikeStations(request.toMap());
    }

    /**
     * 获取经过站点的收藏标签类型
     */
    public List<BusLineDetail> queryFavoriteType(List<BusLineDetail> lineDetails) {
        // A null input yields a new empty list rather than an error.
        if (lineDetails == null){
            return new ArrayList<>();
        }
        List<BusLineDetail> busLineDetailList = BusDbDao.getInstance().queryLocalThroughList(lineDetails);
        // The list returned by the DAO is sorted in place, ascending by favoriteType, so lower
        // favorite type values come first.
        Collections.sort(busLineDetailList, new Comparator<BusLineDetail>() {
            @Override
            public int compare(BusLineDetail busLineDetail, BusLineDetail t1) {
                return busLineDetail.favoriteType - t1.favoriteType;
            }
        });
        return busLineDetailList;
    }

    /**
     * 采用临近站点进行查询站点信息
     */
    public Observable<ListRealTimeInfoResponse> getRealTimeInfo(List<BusLineDetail> busLineDetailList,LatLng location) {
        List<RealTimeBusRequest.RequestParamsLine> params = new ArrayList<>();
        // busLineDetailList must not be null; lines without stations add nothing to the request.
        for (BusLineDetail busLineDetail : busLineDetailList) {
            if (EmptyUtils.isEmpty(busLineDetail.busStations)) {
                continue;
            }
            // -1 marks that no distance has been measured yet, so the first station always becomes
            // the initial nearest one.
            double minDistance = -1;
            BusStation nearestStation = null;

            // A line is skipped entirely when location is null or both coordinates are -1; the
            // request can then have no line entries and is still sent.
            if (location != null && (location.latitude != -1 || location.longitude != -1)) {
                for (BusStation station : busLineDetail.busStations) {
                    double distance = DistanceUtil.getDistance(location,new LatLng(station.lat,station.lng));
                    // Keeps the smallest distance: for stations at distances 500, 200 and 800 the
                    // second is chosen, and on a tie the earlier station stays.
                    if (distance < minDistance || minDistance == -1) {
                        minDistance = distance;
                        nearestStation = station;
                    }
                }

                if (null != nearestStation) {
                    RealTimeBusRequest.RequestParamsLine paramsLine = new RealTimeBusRequest.RequestParamsLine();
                    paramsLine.direction = busLineDetail.direction;
                    paramsLine.lineID = busLineDetail.lineId;
                    paramsLine.waitStationId = nearestStation.stationdId;
                    params.add(paramsLine);
                }
            }
        }
        RealTimeBusRequest request = new RealTimeBusRequest(params);
        return Api.getBusService().getRealTimeInfo(request.toMap());
    }

    /**
     * 采用指定站点进行查询站点公交信息
     */
    public Observable<ListRealTimeInfoResponse> queryRealTimeByStation(List<BusLineDetail> busLineDetails, BusStation nearestStation) {
        List<RealTimeBusRequest.RequestParamsLine> params = new ArrayList<>();
        // Every line gets the same waiting station, so nearestStation must be non-null whenever
        // busLineDetails has entries, and busLineDetails itself must not be null.
        for (BusLineDetail detail : busLineDetails) {
            RealTimeBusRequest.RequestParamsLine paramsLine = new RealTimeBusRequest.RequestParamsLine();
            paramsLine.direction = detail.direction;
            paramsLine.lineID = detail.lineId;
            paramsLine.waitStationId = nearestStation.stationdId;
            params.add(paramsLine);
        }
        RealTimeBusRequest request = new RealTimeBusRequest(params);
        return Api.getBusService().getRealTimeInfo(request.toMap());
    }

    /**
     * 获取某条线路的公交实时信息
     */
    public Observable<ListLineBusResponse> getLineRealTimeBus(String lineId,String direction,String stationId) {
        // The request constructor takes stationId, direction, lineId, in a different order from
        // this method's parameters.
        ListLineBusRequest request = new ListLineBusRequest(stationId,direction,lineId);
        return Api.getBusService().listLineBus(request.toMap());
    }

    /**
     * 查询设计路线实时公交情况列表
     */
    public Observable<ListRealTimeInfoResponse> getRouteDesignRealTime(RouteDesignResult result) {
        List<RealTimeBusRequest.RequestParamsLine> params = new ArrayList<>();
        for (RouteDesignDetail detailStep :result.designDetails){
            // Only steps of type "1" are queried; all other steps, and null ones, are skipped.
            if (detailStep == null || !"1".equals(detailStep.type)){
                continue;
            }
            // A step is queried only when its start station id, line id and direction are all
            // non-empty; as in getRealTimeInfo, the request is sent even if no step qualifies.
            if (detailStep.startPoint != null && EmptyUtils.isNotEmpty(detailStep.startPoint.stationdId) && EmptyUtils.isNotEmpty(detailStep.lineId) && EmptyUtils.isNotEmpty(detailStep.direction)){
                RealTimeBusRequest.RequestParamsLine paramsLine = new RealTimeBusRequest.RequestParamsLine();
                paramsLine.waitStationId = detailStep.startPoint.stationdId;
                paramsLine.lineID = detailStep.lineId;
                paramsLine.direction = detailStep.direction;
                params.add(paramsLine);
            }
        }
        RealTimeBusRequest request = new RealTimeBusRequest(params);
        return Api.getBusService().getRealTimeInfo(request.toMap());
    }
}
