/*
 * Looks up the fourteen views of the line screen by resource id in the given root view and stores
 * them into the activity's fields, then clears those fields on unbind. All lookups run in the
 * constructor, so a missing id or a view of the wrong class fails at once with the quoted field
 * name in ButterKnife's error. Unbind works only once: it nulls its target first and throws if
 * called again.
 */
package com.sytera.transport.ui.line;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecLineActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind; a null here marks the bindings as cleared.
   */
  private ElecLineActivity target;

  public ElecLineActivity_ViewBinding(ElecLineActivity target, View source) {
    // Kept so unbind can clear exactly the fields assigned below.
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mLayoutLineInfo = Utils.findRequiredViewAsType(source, R.id.layout_line_info, "field 'mLayoutLineInfo'", LinearLayout.class);
    target.mTvStation = Utils.findRequiredViewAsType(source, R.id.elec_line_tv_station, "field 'mTvStation'", TextView.class);
    target.mTvFare = Utils.findRequiredViewAsType(source, R.id.elec_line_tv_fare, "field 'mTvFare'", TextView.class);
    target.mIvFavoriteType = Utils.findRequiredViewAsType(source, R.id.elec_line_iv_favorite_type, "field 'mIvFavoriteType'", ImageView.class);
    target.mTvSwitch = Utils.findRequiredViewAsType(source, R.id.elec_line_tv_switch, "field 'mTvSwitch'", TextView.class);
    target.mTvMap = Utils.findRequiredViewAsType(source, R.id.elec_line_tv_map, "field 'mTvMap'", TextView.class);
    // Both dividers are fetched as plain Views, with no cast to a widget class.
    target.mDividerMap = Utils.findRequiredView(source, R.id.divider_map, "field 'mDividerMap'");
    target.mTvRide = Utils.findRequiredViewAsType(source, R.id.elec_line_tv_ride, "field 'mTvRide'", TextView.class);
    target.mDividerRide = Utils.findRequiredView(source, R.id.divider_ride, "field 'mDividerRide'");
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.elec_line_tv_refresh, "field 'mTvRefresh'", TextView.class);
    target.mElecButtonContainer = Utils.findRequiredViewAsType(source, R.id.elec_button_container, "field 'mElecButtonContainer'", LinearLayout.class);
    target.mStationList = Utils.findRequiredViewAsType(source, R.id.elec_line_station_list, "field 'mStationList'", RecyclerView.class);
    target.mRealTimeBusContainer = Utils.findRequiredViewAsType(source, R.id.elec_line_real_time_bus_container, "field 'mRealTimeBusContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ElecLineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any second unbind hits the check above and throws.
    this.target = null;

    target.mToolbar = null;
    target.mLayoutLineInfo = null;
    target.mTvStation = null;
    target.mTvFare = null;
    target.mIvFavoriteType = null;
    target.mTvSwitch = null;
    target.mTvMap = null;
    target.mDividerMap = null;
    target.mTvRide = null;
    target.mDividerRide = null;
    target.mTvRefresh = null;
    target.mElecButtonContainer = null;
    target.mStationList = null;
    target.mRealTimeBusContainer = null;
  }
}
