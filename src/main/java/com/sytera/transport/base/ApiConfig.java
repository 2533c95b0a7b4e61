package com.sytera.transport.base;

/**
 * Api Host config
 */
public class ApiConfig {
    // The system property transit.host (e.g. http://127.0.0.1:8080/) points both services at another host.
    private static final String HOST = System.getProperty("transit.host");
    public static final String apiBaseUrl = HOST != null ? HOST + "transit-api/" : isProductionEnv() ?
            "http://www.transit.example/transit-api/" : "http://203.0.113.10/transit-api/";
    // Both environments use the production bus service.
    public static final String busServiceBaseUrl = HOST != null ? HOST + "transit-busservice/" : isProductionEnv() ?
            "http://www.transit.example/transit-busservice/" : "http://www.transit.example/transit-busservice/";

    public static boolean isProductionEnv() {
        return true;
    }
}
