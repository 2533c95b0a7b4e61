/*
 * Measures, in pixels, the system status bar height and the theme's action bar height for an
 * Activity.
 */
package com.obvezo.lib.core.util;

import android.app.Activity;
import android.util.TypedValue;

public class StatusBarHelper {
    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public int getStatusBarHeight() {
        // Looks the framework dimen status_bar_height up by name; getIdentifier returns 0 when it
        // is not found, and the height is then 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public int getToolbarHeight() {
        TypedValue value = new TypedValue();
        // actionBarSize is resolved from the Activity's theme, and complexToDimensionPixelSize
        // converts it for the current density: 56dp at density 2 gives 112 px. Returns 0 when the
        // theme lacks the attribute.
        if (activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
