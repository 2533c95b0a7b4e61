/*
 * Fills the six view fields of a walking leg row holder from that row's layout, and nulls them on
 * unbind. The lookups use required-view semantics, so a layout missing any of these ids fails at
 * holder creation rather than at bind time. unbind may succeed only once per instance.
 */
package com.sytera.transport.ui.designdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class RouteDesignAdapter$RouteDesignWalkHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means already released.
     */
    private RouteDesignAdapter.RouteDesignWalkHolder target;

    public RouteDesignAdapter$RouteDesignWalkHolder_ViewBinding(RouteDesignAdapter.RouteDesignWalkHolder target,
            View source) {
        this.target = target;

        // Each lookup checks the found view against the given class, so a layout change of view
        // type surfaces here.
        target.mStartPointName = Utils.findRequiredViewAsType(source, R.id.design_detail_start_point_name, "field 'mStartPointName'", TextView.class);
        target.mStartPointContainer = Utils.findRequiredViewAsType(source, R.id.design_detail_start_point_container, "field 'mStartPointContainer'", LinearLayout.class);
        target.mDistanceTime = Utils.findRequiredViewAsType(source, R.id.design_detail_distance_time, "field 'mDistanceTime'", TextView.class);
        target.mEndPointName = Utils.findRequiredViewAsType(source, R.id.design_detail_end_point_name, "field 'mEndPointName'", TextView.class);
        target.mEndPointContainer = Utils.findRequiredViewAsType(source, R.id.design_detail_end_point_container, "field 'mEndPointContainer'", LinearLayout.class);
        // The navigation icon must be an ImageView; the adapter puts a tag and a click listener on
        // it.
        target.mIvWalkNavi = Utils.findRequiredViewAsType(source, R.id.design_detail_walk_navi, "field 'mIvWalkNavi'", ImageView.class);
    }

    @Override
    public void unbind() {
        RouteDesignAdapter.RouteDesignWalkHolder target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStartPointName = null;
        target.mStartPointContainer = null;
        target.mDistanceTime = null;
        target.mEndPointName = null;
        target.mEndPointContainer = null;
        target.mIvWalkNavi = null;
    }
}
