/*
 * Fills the ten view fields of one station-row holder by looking each one up by resource id in the
 * row's root view, and empties those fields again on unbind. All lookups run in the constructor,
 * so a row layout that lacks one of these ids, or holds a view of the wrong class, fails right
 * there with the quoted field name in ButterKnife's error. Unbind works only once: it nulls its
 * own target before the fields and throws on any later call.
 */
package com.sytera.transport.ui.line;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;
import com.sytera.transport.widget.ElecStationNodeView;

public class ELecLineAdapter$ElecLineHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; a null here is what marks the bindings as
   * already cleared.
   */
  private ELecLineAdapter.ElecLineHolder target;

  public ELecLineAdapter$ElecLineHolder_ViewBinding(ELecLineAdapter.ElecLineHolder target, View source) {
    this.target = target;

    // The only field fetched as a plain View with no type check; the other nine are cast to the
    // class passed last.
    target.mIvRect = Utils.findRequiredView(source, R.id.adapter_bus_line_iv_rect, "field 'mIvRect'");
    target.mIvRunBus = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_iv_run_bus, "field 'mIvRunBus'", ImageView.class);
    target.mTvBusRunCount = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_tv_bus_run_count, "field 'mTvBusRunCount'", TextView.class);
    target.mRunningContainer = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_running_container, "field 'mRunningContainer'", RelativeLayout.class);
    target.mStationNode = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_station_node, "field 'mStationNode'", ElecStationNodeView.class);
    target.mIvStationBus = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_iv_station_bus, "field 'mIvStationBus'", ImageView.class);
    target.mTvBusStationCount = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_tv_bus_station_count, "field 'mTvBusStationCount'", TextView.class);
    target.mTvStationName = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_tv_station_name, "field 'mTvStationName'", TextView.class);
    target.mStationContainer = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_station_container, "field 'mStationContainer'", RelativeLayout.class);
    target.mTvTransformInfo = Utils.findRequiredViewAsType(source, R.id.adapter_bus_line_tv_transform, "field 'mTvTransformInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ELecLineAdapter.ElecLineHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder's fields so that the check above makes any second unbind throw
    // instead of running again.
    this.target = null;

    target.mIvRect = null;
    target.mIvRunBus = null;
    target.mTvBusRunCount = null;
    target.mRunningContainer = null;
    target.mStationNode = null;
    target.mIvStationBus = null;
    target.mTvBusStationCount = null;
    target.mTvStationName = null;
    target.mStationContainer = null;
    target.mTvTransformInfo = null;
  }
}
