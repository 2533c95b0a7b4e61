/*
 * Retrofit interface for the bus-lost call. The version string is sent as a query parameter, and
 * the result arrives as an RxJava Observable.
 */
package com.sytera.transport.model.api.service;

import com.sytera.transport.model.api.response.BusLostResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AuthService {
    @GET("api/auth/bus_lost")
     Observable<BusLostResponse> getBusLost(@Query("version") String version);
}
