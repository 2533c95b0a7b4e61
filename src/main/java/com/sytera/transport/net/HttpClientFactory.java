package com.sytera.transport.net;

import a.x;

import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    /**
     * Each call builds a new client from a fresh builder, so nothing is shared or cached between
     * callers.
     */
    public static x createClient() {
        x.a_2 builder = new x.a_2();
        builder.a(10, TimeUnit.SECONDS);
        builder.c(15, TimeUnit.SECONDS);
        builder.b(15, TimeUnit.SECONDS);
        // 使用系统默认的证书校验和主机名校验
        return builder.a();
    }

}
