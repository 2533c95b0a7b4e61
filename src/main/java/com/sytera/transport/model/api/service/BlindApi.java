/*
 * Retrofit interface for the api/blind resource, keyed by card number, device number and seq.
 * Create and delete send form-encoded fields, query sends URL parameters, and each call returns an
 * RxJava Observable of ApiResult.
 */
package com.sytera.transport.model.api.service;

import com.sytera.transport.model.api.ApiResult;
import com.sytera.transport.model.api.response.BlindResopnse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BlindApi {

    @FormUrlEncoded
    @POST("api/blind")
    Observable<ApiResult<BlindResopnse>> blind(@Field("card_no") String cardNo,
                                      @Field("device_no") String deviceNo,
                                      @Field("seq") String seq);

    /**
     * Only device number and seq identify the record here; the card number comes back in the
     * BlindResopnse payload.
     */
    @GET("api/blind")
    Observable<ApiResult<BlindResopnse>> queryBlind(@Query("device_no") String deviceNo,
                                           @Query("seq") String seq);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/blind", hasBody = true)
    Observable<ApiResult> deleteBlind(@Field("card_no") String cardNo,
                             @Field("device_no") String deviceNo,
                             @Field("seq") String seq);
}
