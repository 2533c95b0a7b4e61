package com.sytera.transport.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over a list. State 0 shows the list (this view is gone); any other state, such as 2 for
 * empty, covers the list so that old rows are hidden.
 */
public class StateView extends View {

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setViewState(int state) {
        setVisibility(state == 0 ? GONE : VISIBLE);
    }
}
