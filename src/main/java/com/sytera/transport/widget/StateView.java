package com.sytera.transport.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.sytera.transport.R;

/**
 * Lies over a list. State 0 shows the list (this view is gone); any other state, such as 2 for
 * empty, covers the list with the empty message, so that old rows are hidden.
 */
public class StateView extends TextView {

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.lib_status_text));
        setText(R.string.lib_status_empty);
    }

    public void setViewState(int state) {
        setVisibility(state == 0 ? GONE : VISIBLE);
    }
}
