/*
 * Binds the six views of a common-line row to its holder's fields and nulls them again in unbind.
 */
package com.sytera.transport.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecHomeAdapter$CommonLineHolder_ViewBinding implements Unbinder {
	private ElecHomeAdapter.CommonLineHolder target;

	public ElecHomeAdapter$CommonLineHolder_ViewBinding(ElecHomeAdapter.CommonLineHolder target, View source) {
		this.target = target;

		// Each lookup is required, so a layout lacking any of these ids fails here with the quoted
		// field name in the error, rather than leaving a null field.
		target.mTvNearestStation = Utils.findRequiredViewAsType(source, R.id.elec_home_common_tv_nearest_station, "field 'mTvNearestStation'", TextView.class);
		target.mTvName = Utils.findRequiredViewAsType(source, R.id.elec_home_common_tv_name, "field 'mTvName'", TextView.class);
		target.mTvStation = Utils.findRequiredViewAsType(source, R.id.elec_home_common_tv_station, "field 'mTvStation'", TextView.class);
		target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.elec_home_common_tv_status, "field 'mTvStatus'", TextView.class);
		target.mTvNextStation = Utils.findRequiredViewAsType(source, R.id.elec_home_common_tv_next_station, "field 'mTvNextStation'", TextView.class);
		target.mIvType = Utils.findRequiredViewAsType(source, R.id.elec_home_common_iv_type, "field 'mIvType'", ImageView.class);
	}

	@Override
	public void unbind() {
		ElecHomeAdapter.CommonLineHolder target = this.target;
		// target is nulled first, so calling unbind a second time throws instead of clearing the
		// fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvNearestStation = null;
		target.mTvName = null;
		target.mTvStation = null;
		target.mTvStatus = null;
		target.mTvNextStation = null;
		target.mIvType = null;
	}
}
