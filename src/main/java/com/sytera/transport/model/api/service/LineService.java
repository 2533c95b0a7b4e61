/*
 * Retrofit interface for arrival reminders and address search. The add and delete reminder calls
 * return the bare ApiResponse, so only its common fields are read. The get call returns the
 * reminder's station and count, and both address searches share SearchAddressResponse. Every call
 * is a GET with its parameters in a query map.
 */
package com.sytera.transport.model.api.service;

import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.api.response.GetHasSetRemindResponse;
import com.sytera.transport.model.api.response.SearchAddressResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LineService {
    /**
     * Although it adds a reminder, the request is a GET, so every parameter travels in the URL.
     */
    @GET("api/remind/add_station_arrive_remind")
    Observable<ApiResponse> addStationArriveRemindSync(@QueryMap Map<String, Object> params);

    @GET("api/remind/delete_arrive_remind_by_push_id")
    Observable<ApiResponse> deleteRemindSync(@QueryMap Map<String, Object> params);

    /**
     * The reply's station count comes as a string;
     * GetHasSetRemindResponse.Data.getRemindStationNum turns it into an int or -1.
     */
    @GET("api/remind/get_arrive_remind_by_push_id")
    Observable<GetHasSetRemindResponse> getHasSetRemindStationSync(@QueryMap Map<String, Object> params);

    @GET("api/search/address")
    Observable<SearchAddressResponse> searchAddress(@QueryMap Map<String, Object> params);

    @GET("api/search/coordinate")
    Observable<SearchAddressResponse> searchAddressByLatlng(@QueryMap Map<String, Object> params);
}
