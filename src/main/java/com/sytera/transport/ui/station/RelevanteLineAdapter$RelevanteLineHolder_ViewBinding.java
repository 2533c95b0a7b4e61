package com.sytera.transport.ui.station;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

/**
 * Fills the row holder's bound fields from the item view in the constructor; unbind() sets each one
 * back to null.
 */
public class RelevanteLineAdapter$RelevanteLineHolder_ViewBinding implements Unbinder {
    private RelevanteLineAdapter.RelevanteLineHolder target;

    /**
     * source is the row's item view; every id must be found there and match the stated view type.
     */
    public RelevanteLineAdapter$RelevanteLineHolder_ViewBinding(RelevanteLineAdapter.RelevanteLineHolder target,
                                                                View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.relevante_line_name, "field 'mName'", TextView.class);
        target.mStartStation = Utils.findRequiredViewAsType(source, R.id.relevante_line_start_station, "field 'mStartStation'", TextView.class);
        target.mTvRealTime = Utils.findRequiredViewAsType(source, R.id.relevante_line_tv_real_time, "field 'mTvRealTime'", TextView.class);
        target.mTvNextStation = Utils.findRequiredViewAsType(source, R.id.relevante_line_tv_next_station, "field 'mTvNextStation'", TextView.class);
        target.mIvFavoriteType = Utils.findRequiredViewAsType(source, R.id.relevante_line_iv_favorite_type, "field 'mIvFavoriteType'", ImageView.class);
    }

    @Override
    public void unbind() {
        RelevanteLineAdapter.RelevanteLineHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a second unbind() call throws IllegalStateException instead of
        // clearing the holder again.
        this.target = null;

        target.mName = null;
        target.mStartStation = null;
        target.mTvRealTime = null;
        target.mTvNextStation = null;
        target.mIvFavoriteType = null;
    }
}
