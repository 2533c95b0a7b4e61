/*
 * Small view helpers: one applies the shared white text style to a TextView, the other stops a
 * SwipeRefreshLayout's spinner.
 */
package com.sytera.transport.util;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

public class ViewUtils {

    /**
     * 统一样式
     *
     * @param tv TextView
     */
    public static void styleTextView(TextView tv) {
        tv.setTextColor(Color.WHITE);
        tv.getPaint().setFakeBoldText(false);
        tv.setMaxEms(10);
    }


    /**
     * 停止刷新
     */
    public static void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        // Accepts null, and calls setRefreshing(false) only while a refresh is showing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
