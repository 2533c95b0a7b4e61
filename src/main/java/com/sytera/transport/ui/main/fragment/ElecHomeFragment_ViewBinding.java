/*
 * Finds the list, refresh layout and ride hint of ElecHomeFragment by id and assigns them to its
 * fields; unbind sets them back to null.
 */
package com.sytera.transport.ui.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecHomeFragment_ViewBinding implements Unbinder {
  private ElecHomeFragment target;

  public ElecHomeFragment_ViewBinding(ElecHomeFragment target, View source) {
    this.target = target;

    // Each lookup throws naming the field if the id is absent from the layout or the view has
    // another type.
    target.mElecHomeRv = Utils.findRequiredViewAsType(source, R.id.elec_home_rv, "field 'mElecHomeRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_search_elec_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvRideHint = Utils.findRequiredViewAsType(source, R.id.elec_home_ride_hint, "field 'mTvRideHint'", TextView.class);
  }

  @Override
  public void unbind() {
    ElecHomeFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mElecHomeRv = null;
    target.mRefreshLayout = null;
    target.mTvRideHint = null;
  }
}
