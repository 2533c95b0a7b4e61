/*
 * Assigns the arrival list, the station-name TextView and the direction TextView of an
 * ElecScheduleActivity from its content view, and nulls them again on unbind. unbind can be called
 * only once; a second call throws IllegalStateException.
 */
package com.sytera.transport.ui.schedule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sytera.transport.R;

public class ElecScheduleActivity_ViewBinding implements Unbinder {
  private ElecScheduleActivity target;

  public ElecScheduleActivity_ViewBinding(ElecScheduleActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or names a view of another class.
    target.mScheduleRv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.elec_schedule_rv, "field 'mScheduleRv'", RecyclerView.class);
    target.mTvStationName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.elec_schedule_tv_station_name, "field 'mTvStationName'", TextView.class);
    target.mTvDirection = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.elec_schedule_tv_station_direction, "field 'mTvDirection'", TextView.class);
  }

  @Override
  public void unbind() {
    ElecScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleRv = null;
    target.mTvStationName = null;
    target.mTvDirection = null;
  }
}
