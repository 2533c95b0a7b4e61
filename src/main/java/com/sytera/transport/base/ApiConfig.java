package com.sytera.transport.base;

/**
 * Api Host config
 */
public class ApiConfig {
    public static final String apiBaseUrl = isProductionEnv() ?
            "http://www.transit.example/transit-api/" : "http://203.0.113.10/transit-api/";
    // Both environments use the production bus service.
    public static final String busServiceBaseUrl = isProductionEnv() ?
            "http://www.transit.example/transit-busservice/" : "http://www.transit.example/transit-busservice/";

    public static boolean isProductionEnv() {
        return true;
    }
}
