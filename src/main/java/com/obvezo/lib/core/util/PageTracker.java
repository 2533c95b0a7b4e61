/*
 * Static hooks that screens call with the Activity and a page name when a page resumes and pauses.
 */
package com.obvezo.lib.core.util;

import android.app.Activity;

/**
 * 页面统计的入口；没有接入统计服务，调用不做任何事。
 */
public final class PageTracker {

    public static void onPageResume(Activity activity, String pageName) {
    }

    public static void onPagePause(Activity activity, String pageName) {
    }
}
