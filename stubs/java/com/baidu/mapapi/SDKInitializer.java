// Plain stand-in for the Baidu map SDK's SDKInitializer (not the real SDK): a no-op start that
// keeps the application context for the stand-in's BitmapDescriptorFactory.fromResource.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Stand-in only: the context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
