/*
 * Builds a new OkHttp client on every call, with a 10-second connect timeout and 15-second read
 * and write timeouts, and builder defaults for everything else.
 */
package com.sytera.transport.net;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        // 使用系统默认的证书校验和主机名校验
        return builder.build();
    }

}
