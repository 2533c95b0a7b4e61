package com.sytera.transport.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 取消TabLayout的Selected状态
 */

public class DeselectTabLayout extends TabLayout {
    public DeselectTabLayout(Context context) {
        super(context);
    }

    public DeselectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeselectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the selected state on every tab view in TabLayout's private "slidingTabIndicator"
     * field, which is looked up by reflection. If that field is absent or is not a LinearLayout, the Throwable
     * is printed and no tab changes.
     */
    public void deselectAll() {
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(this);
            int count = linearLayout.getChildCount();
            for (int j = 0; j < count; j++) {
                linearLayout.getChildAt(j)
                        .setSelected(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks only the tab view at index tab.getPosition() as selected. Other tabs keep their state, so
     * deselectAll must run first for a single selection. A null tab or missing child is caught and
     * printed.
     */
    public void setSelectTab(Tab tab) {
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(this);
            linearLayout.getChildAt(tab.getPosition()).setSelected(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
