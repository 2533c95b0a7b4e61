package com.sytera.transport.model.api.service;

import com.sytera.transport.model.api.ApiResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service definition; sendMessage posts its four arguments as form-encoded fields bus_id,
 * line_id, station_name and device_id.
 */
public interface MessageApi {

    /**
     * 发送消息
     *
     * @param busId    车辆ID
     * @param lineId   线路ID
     * @param station  站名
     * @param deviceId 设备ID
     */
    @FormUrlEncoded
    @POST("api/dispatch/sendMessage")
    Observable<ApiResult> sendMessage(
            @Field("bus_id") String busId, @Field("line_id") String lineId,
            @Field("station_name") String station, @Field("device_id") String deviceId);
}
