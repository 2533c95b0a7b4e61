/*
 * Binds the nearby-station row's name and distance views to its holder and nulls them in unbind; a
 * missing id fails at construction and a second unbind throws.
 */
package com.sytera.transport.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecHomeAdapter$NearbyStationHolder_ViewBinding implements Unbinder {
	private ElecHomeAdapter.NearbyStationHolder target;

	public ElecHomeAdapter$NearbyStationHolder_ViewBinding(ElecHomeAdapter.NearbyStationHolder target,
	View source) {
		this.target = target;

		// Required lookups, so each id must exist in the inflated row layout.
		target.mTvStationName = Utils.findRequiredViewAsType(source, R.id.adapter_elec_home_tv_statione_name, "field 'mTvStationName'", TextView.class);
		target.mTvStationDitance = Utils.findRequiredViewAsType(source, R.id.adapter_elec_home_tv_statione_distance, "field 'mTvStationDitance'", TextView.class);
	}

	@Override
	public void unbind() {
		ElecHomeAdapter.NearbyStationHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvStationName = null;
		target.mTvStationDitance = null;
	}
}
