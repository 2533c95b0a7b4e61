/*
 * RecyclerView decoration that reserves 1 px under each row and paints a divider line into that
 * space.
 */
package com.sytera.transport.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytera.transport.R;

/**
 * Draws a 1 px line in new_divider_gray below every row.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves one pixel of bottom space for each row; onDraw fills it.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The colour is read again from the parent's resources on every draw.
        paint.setColor(parent.getResources().getColor(R.color.new_divider_gray));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the list's width inside its left and right padding, from the row's bottom edge
            // to 1 px below it; only attached children are drawn, so rows off screen get no line.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
        }
    }
}
