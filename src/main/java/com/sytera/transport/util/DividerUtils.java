/*
 * Builds a RecyclerView item decoration that draws a 1-pixel horizontal divider in the
 * new_divider_gray colour.
 */
package com.sytera.transport.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sytera.transport.R;

public class DividerUtils {
    /**
     * Resources.getColor(int) is deprecated from API 23, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static RecyclerView.ItemDecoration createDivider(Context context) {
        return new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context).size(1)
                .color(context.getResources().getColor(R.color.new_divider_gray)).build();
    }
}
