/*
 * Retrofit interface for the transit queries. Each method issues a GET to one endpoint, expands a
 * map into query pairs and returns an RxJava Observable of the matching Gson response type. Line,
 * station, real-time bus, keyword, trip-estimate and route-planning calls all share this shape:
 * callers build the map, subscribe, then read data from the response. No request is sent until the
 * Observable is subscribed.
 */
package com.sytera.transport.model.api.service;

import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.api.response.FuzzyQueryResponse;
import com.sytera.transport.model.api.response.LikeStationResponse;
import com.sytera.transport.model.api.response.ListLineBusResponse;
import com.sytera.transport.model.api.response.ListRealTimeInfoResponse;
import com.sytera.transport.model.api.response.RecommendLineResponse;
import com.sytera.transport.model.api.response.SearchNearbyStationResponse;
import com.sytera.transport.model.api.response.StaticLineInfoResponse;
import com.sytera.transport.model.api.response.ThroughStationBusResponse;
import com.sytera.transport.model.bean.RouteDesignResponse;
import com.sytera.transport.model.bean.TakeBusResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 实时公交
 */

public interface BusService {
    /**
     * Each map entry becomes name=value in the query string; Retrofit turns values into text with
     * toString and rejects a null key or value.
     */
    @GET("api/line/list_line_point")
    Observable<BusLineTrailResponse> loadLineTrail(@QueryMap Map<String, Object> params);

    /**
     * Returns the live buses plus per-point and colour traffic lists for a line.
     */
    @GET("api/realtime/list_bus_bat")
    Observable<ListLineBusResponse> listLineBus(@QueryMap Map<String, Object> lineParams);

    /**
     * encoded = true makes Retrofit send keys and values exactly as given, so the caller must
     * percent-encode them; the other calls let Retrofit encode.
     */
    @GET("api/realtime/list_nearest_bus")
    Observable<ListRealTimeInfoResponse> getRealTimeInfo(@QueryMap(encoded = true) Map<String, Object> param);

    /**
     * The reply's data is a single BusLineDetail, not a list.
     */
    @GET("api/line/list_line_detail")
    Observable<StaticLineInfoResponse> getLineDetaile(@QueryMap Map<String, Object> param);

    @GET("api/line/list_recommend_line")
    Observable<RecommendLineResponse> getRecommendLine(@QueryMap Map<String, Object> param);

    @GET("api/station/list_similar_station")
    Observable<LikeStationResponse> getLikeStations(@QueryMap Map<String, Object> params);

    /**
     * Shares the BusLineDetail list shape with getRecommendLine, under the same pass_line_list
     * key.
     */
    @GET("api/station/list_pass_line")
    Observable<ThroughStationBusResponse> getThroughStationBus(@QueryMap Map<String, Object> params);

    /**
     * The reply also reports the radius and size used for the nearby search.
     */
    @GET("api/station/list_station_by_location")
    Observable<SearchNearbyStationResponse> searchNearbyStation(@QueryMap Map<String, Object> param);

    /**
     * One call can return stations, lines and addresses together in FuzzyQueryResponse.
     */
    @GET("api/query/list_info_by_keyword")
    Observable<FuzzyQueryResponse> fuzzyQuery(@QueryMap Map<String, Object> queryParams);

    //预计耗时
    @GET("api/realtime/take_bus")
    Observable<TakeBusResponse> takeBus(@QueryMap Map<String, Object> params);

    //路线规划
    @GET("api/scheme/list_scheme")
    Observable<RouteDesignResponse> loadRouteDesign(@QueryMap Map<String, Object> params);
}
