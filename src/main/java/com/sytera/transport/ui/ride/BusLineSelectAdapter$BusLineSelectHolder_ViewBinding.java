/*
 * Wires the row holder of the station-picking list to its item layout and detaches it again. The
 * constructor looks up six views in source by id and stores them in the holder's fields, failing
 * with the quoted field name in the message when a required view is missing; unbind nulls the same
 * fields so the holder no longer references the views.
 */
package com.sytera.transport.ui.ride;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class BusLineSelectAdapter$BusLineSelectHolder_ViewBinding implements Unbinder {
	private BusLineSelectAdapter.BusLineSelectHolder target;

	public BusLineSelectAdapter$BusLineSelectHolder_ViewBinding(BusLineSelectAdapter.BusLineSelectHolder target, View source) {
		this.target = target;

		target.mLineTop = Utils.findRequiredView(source, R.id.adapter_select_down_line_top, "field 'mLineTop'");
		target.mLineBottom = Utils.findRequiredView(source, R.id.adapter_select_down_line_bottom, "field 'mLineBottom'");
		target.mTvStationNumContainer = Utils.findRequiredViewAsType(source, R.id.adapter_select_down_tv_station_num_container, "field 'mTvStationNumContainer'", FrameLayout.class);
		target.mTvStationName = Utils.findRequiredViewAsType(source, R.id.adapter_select_down_tv_station_name, "field 'mTvStationName'", TextView.class);
		target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.adapter_select_down_tv_status, "field 'mTvStatus'", TextView.class);
		target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.adapter_select_down_btn, "field 'mTvSelect'", TextView.class);
	}

	@Override
	public void unbind() {
		BusLineSelectAdapter.BusLineSelectHolder target = this.target;
		// target is cleared before the fields, so a second unbind call throws here instead of
		// running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLineTop = null;
		target.mLineBottom = null;
		target.mTvStationNumContainer = null;
		target.mTvStationName = null;
		target.mTvStatus = null;
		target.mTvSelect = null;
	}
}
