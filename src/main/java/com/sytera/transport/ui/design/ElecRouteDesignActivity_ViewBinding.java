/*
 * ButterKnife's generated binder for ElecRouteDesignActivity: the constructor fills the activity's
 * seven annotated view fields from the source view, and unbind sets them back to null.
 */
package com.sytera.transport.ui.design;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecRouteDesignActivity_ViewBinding implements Unbinder {
  private ElecRouteDesignActivity target;

  public ElecRouteDesignActivity_ViewBinding(ElecRouteDesignActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not of the stated type; the
    // quoted field name goes into that error message.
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
    ElecRouteDesignActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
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
