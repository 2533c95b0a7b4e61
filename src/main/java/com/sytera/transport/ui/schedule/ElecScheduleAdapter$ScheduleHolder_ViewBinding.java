/*
 * Fills the four row views of an ElecScheduleAdapter.ScheduleHolder, the signal image and three
 * text lines, from the row's item view, and clears them on unbind. The holder's constructor
 * triggers this through ButterKnife.bind, and a second unbind throws IllegalStateException.
 */
package com.sytera.transport.ui.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sytera.transport.R;

public class ElecScheduleAdapter$ScheduleHolder_ViewBinding implements Unbinder {
  private ElecScheduleAdapter.ScheduleHolder target;

  public ElecScheduleAdapter$ScheduleHolder_ViewBinding(ElecScheduleAdapter.ScheduleHolder target,
      View source) {
    this.target = target;

    // ivSignal must hold an AnimationDrawable in the layout, because bindBus casts its drawable to
    // that type and starts it.
    target.ivSignal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adapter_schedule_iv_signal, "field 'ivSignal'", ImageView.class);
    target.tvRealTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adapter_schedule_tv_real_time, "field 'tvRealTime'", TextView.class);
    target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adapter_schedule_tv_time, "field 'tvTime'", TextView.class);
    target.tvBusNo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adapter_schedule_tv_bus_no, "field 'tvBusNo'", TextView.class);
  }

  @Override
  public void unbind() {
    ElecScheduleAdapter.ScheduleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSignal = null;
    target.tvRealTime = null;
    target.tvTime = null;
    target.tvBusNo = null;
  }
}
