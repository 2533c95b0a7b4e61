/*
 * Builds the Retrofit service proxies used to call the remote APIs. Two Retrofit instances are
 * kept in static fields and built lazily on first use. The one on ApiConfig.apiBaseUrl serves the
 * auth, line and blind services, and the one on ApiConfig.busServiceBaseUrl serves only the bus
 * service. Both use the app's Gson for body conversion, RxJava2 call adapters and a client from
 * HttpClientFactory.
 */
package com.sytera.transport.model.api;

import com.sytera.transport.base.App;
import com.sytera.transport.base.ApiConfig;
import com.sytera.transport.net.HttpClientFactory;
import com.sytera.transport.model.api.service.AuthService;
import com.sytera.transport.model.api.service.BlindApi;
import com.sytera.transport.model.api.service.BusService;
import com.sytera.transport.model.api.service.LineService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * Built by the first getRetrofit call and reused by every later service created on the main
     * base URL.
     */
    private static Retrofit sNormalRetrofit;

    private static Retrofit sBusServiceRetrofit;

    public static AuthService getAuthService() {
        return getRetrofit().create(AuthService.class);
    }

    public static LineService getLineService() {
        return getRetrofit().create(LineService.class);
    }

    public static BusService getBusService() {
        // Each call returns a new proxy from Retrofit.create; only the Retrofit instance behind it
        // is cached.
        return getBusServiceRetrofit().create(BusService.class);
    }

    public static BlindApi getBlindApi() {
        return getRetrofit().create(BlindApi.class);
    }

    private static Retrofit getRetrofit() {
        if (sNormalRetrofit == null) {
            sNormalRetrofit = new Retrofit.Builder().baseUrl(ApiConfig.apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(App.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(HttpClientFactory.createClient())
                    .build();
        }
        return sNormalRetrofit;
    }

    private static Retrofit getBusServiceRetrofit() {
        if (sBusServiceRetrofit == null) {
            sBusServiceRetrofit = new Retrofit.Builder().baseUrl(ApiConfig.busServiceBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(App.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(HttpClientFactory.createClient())
                    .build();
        }
        return sBusServiceRetrofit;
    }
}
