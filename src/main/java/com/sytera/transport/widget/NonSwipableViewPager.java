/*
 * Adds a switch to ViewPager. While canScroll is false, both touch handlers return false without
 * calling ViewPager's own, so the pager neither drags nor intercepts touches meant for its
 * children. canScroll starts true.
 */
package com.sytera.transport.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可以滑动的ViewPager
 */

public class NonSwipableViewPager extends ViewPager {

    private boolean canScroll=true;

    public NonSwipableViewPager(Context context) {
        super(context);
    }

    public NonSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll&&super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll&&super.onInterceptTouchEvent(ev);
    }
}
