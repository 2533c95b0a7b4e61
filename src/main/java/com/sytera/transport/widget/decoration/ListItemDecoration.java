package com.sytera.transport.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytera.transport.util.DensityUtils;

/**
 * Leaves a 4.8 dp gap below every row, so the rows stand apart on the list's background.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, DensityUtils.dp2px(parent.getContext(), 4.8f));
    }
}
