/*
 * Connects the ride screen's eleven view fields to the views of its layout and disconnects them
 * again. The constructor searches source by id, checks each view against the field's type and
 * stores it, with the quoted field name used in the failure message when a view is missing; unbind
 * nulls the same fields.
 */
package com.sytera.transport.ui.ride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecLineRideActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the screen until unbind, which nulls it first so a second call is detected.
	 */
	private ElecLineRideActivity target;

	/**
	 * Every lookup is required, so a layout lacking any of these ids fails here rather than later
	 * in the screen's code.
	 */
	public ElecLineRideActivity_ViewBinding(ElecLineRideActivity target, View source) {
		this.target = target;

		target.mIvBg = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_iv_bg, "field 'mIvBg'", ImageView.class);
		target.mIvCar = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_iv_car, "field 'mIvCar'", ImageView.class);
		target.mIvBack = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_iv_back, "field 'mIvBack'", ImageView.class);
		target.mTvLineNo = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_tv_line_no, "field 'mTvLineNo'", TextView.class);
		target.mTvCancleRemind = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_tv_cancle_remind, "field 'mTvCancleRemind'", TextView.class);
		target.mTvOffStation = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_tv_off_station, "field 'mTvOffStation'", TextView.class);
		target.mLlNextStation = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_ll_next_station, "field 'mLlNextStation'", LinearLayout.class);
		target.mTvMinute = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_tv_minute, "field 'mTvMinute'", TextView.class);
		target.mTvRealTimeInfo = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_tv_real_time_info, "field 'mTvRealTimeInfo'", TextView.class);
		target.mIvHorn = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_iv_horn, "field 'mIvHorn'", ImageView.class);
		target.mLLReach = Utils.findRequiredViewAsType(source, R.id.elec_line_ride_ll_reach, "field 'mLLReach'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		ElecLineRideActivity target = this.target;
		// A repeated unbind fails here instead of clearing the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvBg = null;
		target.mIvCar = null;
		target.mIvBack = null;
		target.mTvLineNo = null;
		target.mTvCancleRemind = null;
		target.mTvOffStation = null;
		target.mLlNextStation = null;
		target.mTvMinute = null;
		target.mTvRealTimeInfo = null;
		target.mIvHorn = null;
		target.mLLReach = null;
	}
}
