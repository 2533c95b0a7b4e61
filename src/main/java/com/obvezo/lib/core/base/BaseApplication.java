/*
 * Keeps the running Application in a static field so that code without a Context can reach it.
 */
package com.obvezo.lib.core.base;

import android.app.Application;

/**
 * 持有应用实例，供不传 Context 的工具类使用。
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance() returns null until the Application has been created.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public abstract boolean isDebugMode();
}
