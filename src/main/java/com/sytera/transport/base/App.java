/*
 * Application entry point: onCreate records the singleton, then registers push in the main process
 * and starts the map SDK. It also lazily builds one shared Gson, and holds one RouteDesignResult
 * that is set and read through the singleton.
 */
package com.sytera.transport.base;

import android.app.ActivityManager;

import com.baidu.mapapi.SDKInitializer;
import com.obvezo.lib.core.base.BaseApplication;
import com.obvezo.lib.core.json.DoubleTypeAdapter;
import com.obvezo.lib.core.json.IntegerTypeAdapter;
import com.obvezo.lib.core.json.LongTypeAdapter;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.sytera.transport.model.bean.RouteDesignResult;

import java.lang.reflect.Modifier;
import java.util.List;

public class App extends BaseApplication {
    private static App instance;
    private RouteDesignResult routeDesignResult;
    private com.google.gson.Gson gson;

    /**
     * Builds the Gson on the first call and reuses it afterwards; synchronized so two threads
     * cannot both build one. It reads instance, so onCreate must have run first. Fields that are
     * final, static or transient are skipped, int, double and long (boxed or primitive) go through
     * the library adapters, and nulls are written rather than dropped.
     */
    public static synchronized com.google.gson.Gson getGson() {
        if (instance.gson == null) {
            instance.gson = new com.google.gson.GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.STATIC, Modifier.TRANSIENT)
                    .registerTypeAdapterFactory(com.google.gson.internal.bind.TypeAdapters.newFactory(int.class, Integer.class, new IntegerTypeAdapter()))
                    .registerTypeAdapterFactory(com.google.gson.internal.bind.TypeAdapters.newFactory(double.class, Double.class, new DoubleTypeAdapter()))
                    .registerTypeAdapterFactory(com.google.gson.internal.bind.TypeAdapters.newFactory(long.class, Long.class, new LongTypeAdapter()))
                    .serializeNulls()
                    .create();
        }
        return instance.gson;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getInstance and getGson already work while the base class's
        // onCreate runs.
        instance = this;
        super.onCreate();
        registerMiPush();
        initMapSdk();
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    private void initMapSdk() {
        SDKInitializer.initialize(this);
    }

    private void registerMiPush() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        String pkgName = this.getPackageName();
        int myPid = android.os.Process.myPid();
        // Registers only in the process whose name equals the package name, which is the main
        // process, so other processes of the app do not register push again.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
            if (processInfo.pid == myPid && pkgName.equals(processInfo.processName)) {
                String appId = "YOUR_MIPUSH_APP_ID";
                String appKey = "YOUR_MIPUSH_APP_KEY";
                MiPushClient.registerPush(this, appId, appKey);
            }
        }
    }

    public static App getInstance() {
        return instance;
    }

    public void setRouteDesignResult(RouteDesignResult routeDesignResult) {
        this.routeDesignResult = routeDesignResult;
    }

    public RouteDesignResult getRouteDesignResult() {
        return this.routeDesignResult;
    }
}
