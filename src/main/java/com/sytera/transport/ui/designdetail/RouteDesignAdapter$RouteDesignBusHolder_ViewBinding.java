/*
 * Fills the six view fields of a bus leg row holder from that row's layout, and nulls them again
 * on unbind. The constructor must run before the holder's bind logic touches any of these fields.
 * unbind may succeed only once, because it clears its own target reference first.
 */
package com.sytera.transport.ui.designdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class RouteDesignAdapter$RouteDesignBusHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check in unbind relies on that.
     */
    private RouteDesignAdapter.RouteDesignBusHolder target;

    public RouteDesignAdapter$RouteDesignBusHolder_ViewBinding(RouteDesignAdapter.RouteDesignBusHolder target, View source) {
        this.target = target;

        // Throws, naming the field, when the row layout lacks this id or holds another view type.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.design_detail_bus_tv_name, "field 'mTvName'", TextView.class);
        target.mTvStartName = Utils.findRequiredViewAsType(source, R.id.design_detail_bus_tv_start_name, "field 'mTvStartName'", TextView.class);
        target.mStationsToggle = Utils.findRequiredViewAsType(source, R.id.design_detail_bus_stations_toggle, "field 'mStationsToggle'", TextView.class);
        target.mTvEndStation = Utils.findRequiredViewAsType(source, R.id.design_detail_bus_tv_end_station, "field 'mTvEndStation'", TextView.class);
        // The pass-station container is a LinearLayout, because the adapter adds station items to
        // it and removes them again.
        target.mLlPassStations = Utils.findRequiredViewAsType(source, R.id.design_detail_bus_pass_container, "field 'mLlPassStations'", LinearLayout.class);
        target.mTvRealTimeInfo = Utils.findRequiredViewAsType(source, R.id.design_detail_bus_tv_realtime_info, "field 'mTvRealTimeInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        RouteDesignAdapter.RouteDesignBusHolder target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvName = null;
        target.mTvStartName = null;
        target.mStationsToggle = null;
        target.mTvEndStation = null;
        target.mLlPassStations = null;
        target.mTvRealTimeInfo = null;
    }
}
