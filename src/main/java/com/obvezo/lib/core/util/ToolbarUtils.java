/*
 * Replaces a Toolbar's built-in title with a centred TextView.
 */
package com.obvezo.lib.core.util;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ToolbarUtils {

    /**
     * 在 toolbar 中间放一个标题 TextView 并返回它。
     */
    public static TextView setTitle(Toolbar toolbar, String title) {
        // The built-in title is cleared so that it is not drawn beside the centred view.
        toolbar.setTitle("");
        TextView titleView = new TextView(toolbar.getContext());
        titleView.setText(title);
        // Gravity.CENTER centres the view in the toolbar; each call adds another TextView, so
        // calling twice leaves two titles.
        toolbar.addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return titleView;
    }
}
