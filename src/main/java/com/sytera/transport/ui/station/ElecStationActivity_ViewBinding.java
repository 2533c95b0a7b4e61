/*
 * Connects ElecStationActivity's five annotated view fields to the inflated layout by writing
 * straight into the activity's package-private fields, so those fields cannot become private. The
 * constructor has to run after inflation, because each findRequiredViewAsType throws if its id is
 * absent from source or the view has another type. The quoted field name goes into that error
 * message.
 */
package com.sytera.transport.ui.station;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

/**
 * The constructor fills each bound field from its view id; unbind() nulls them all.
 */
public class ElecStationActivity_ViewBinding implements Unbinder {
    private ElecStationActivity target;

    public ElecStationActivity_ViewBinding(ElecStationActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'mBack'", ImageView.class);
        target.mPageTitle = Utils.findRequiredViewAsType(source, R.id.toolBarTitle, "field 'mPageTitle'", TextView.class);
        target.mTvLikeStation = Utils.findRequiredViewAsType(source, R.id.elec_bus_station_like_station, "field 'mTvLikeStation'", TextView.class);
        target.mTvInputEnd = Utils.findRequiredViewAsType(source, R.id.elec_bus_station_tv_input_end, "field 'mTvInputEnd'", TextView.class);
        target.mRvRelevanteLine = Utils.findRequiredViewAsType(source, R.id.elec_bus_station_rv, "field 'mRvRelevanteLine'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be nulled after this.target is cleared.
        ElecStationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind() call throw IllegalStateException rather
        // than touch fields again.
        this.target = null;

        target.mBack = null;
        target.mPageTitle = null;
        target.mTvLikeStation = null;
        target.mTvInputEnd = null;
        target.mRvRelevanteLine = null;
    }
}
