/*
 * Connects RouteDesignFragment's seven view fields to views in an inflated layout and later
 * releases them. The constructor finds each view by id, and Utils.findRequiredViewAsType fails
 * when a view is missing or has another type, naming the quoted field in its message. unbind drops
 * the target first and then nulls every field.
 */
package com.sytera.transport.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class RouteDesignFragment_ViewBinding implements Unbinder {
  private RouteDesignFragment target;

  public RouteDesignFragment_ViewBinding(RouteDesignFragment target, View source) {
    this.target = target;

    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.elec_route_design_tv_start, "field 'mTvStart'", TextView.class);
    target.mTVEnd = Utils.findRequiredViewAsType(source, R.id.elec_route_design_tv_end, "field 'mTVEnd'", TextView.class);
    target.mIvSwitch = Utils.findRequiredViewAsType(source, R.id.elec_route_design_iv_switch, "field 'mIvSwitch'", ImageView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.elec_route_design_iv_search, "field 'mIvSearch'", ImageView.class);
    target.mLlHistoryItem = Utils.findRequiredViewAsType(source, R.id.elec_route_design_ll_history_item, "field 'mLlHistoryItem'", LinearLayout.class);
    target.mTvClearHistory = Utils.findRequiredViewAsType(source, R.id.elec_route_design_tv_clear_history, "field 'mTvClearHistory'", TextView.class);
    target.mLlSearchHistory = Utils.findRequiredViewAsType(source, R.id.elec_route_design_ll_search_history, "field 'mLlSearchHistory'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RouteDesignFragment target = this.target;
    // The target reference doubles as the bound-state flag: once unbind has run it is null, so a
    // second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStart = null;
    target.mTVEnd = null;
    target.mIvSwitch = null;
    target.mIvSearch = null;
    target.mLlHistoryItem = null;
    target.mTvClearHistory = null;
    target.mLlSearchHistory = null;
  }
}
