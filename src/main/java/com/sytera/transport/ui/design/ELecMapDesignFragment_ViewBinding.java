/*
 * Connects ten views in a fragment's layout to the fragment's fields, and later disconnects them.
 * The constructor finds each view by resource id under the given root and casts it to the field's
 * type. ButterKnife's findRequiredViewAsType throws when a view is missing or has the wrong type,
 * and the quoted field description goes into that error message. unbind clears the stored target
 * first, so a second call throws. It then nulls every field so the fragment no longer holds these
 * views.
 */
package com.sytera.transport.ui.design;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;

public class ELecMapDesignFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled; it becomes null after unbind, and that is how a repeated unbind is
   * detected.
   */
  private ELecMapDesignFragment target;

  public ELecMapDesignFragment_ViewBinding(ELecMapDesignFragment target, View source) {
    this.target = target;

    // Each lookup needs an id that exists in the layout passed as source; otherwise construction
    // stops with an exception naming the field.
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map_design_map, "field 'mMap'", TextureMapView.class);
    target.mTvCurrent = Utils.findRequiredViewAsType(source, R.id.map_design_tv_current, "field 'mTvCurrent'", TextView.class);
    target.mTvCurrentEnd = Utils.findRequiredViewAsType(source, R.id.map_design_tv_current_end, "field 'mTvCurrentEnd'", TextView.class);
    target.mIvGoSearch = Utils.findRequiredViewAsType(source, R.id.map_design_iv_go_search, "field 'mIvGoSearch'", ImageView.class);
    target.mTvHomeAddress = Utils.findRequiredViewAsType(source, R.id.map_design_tv_home_address, "field 'mTvHomeAddress'", TextView.class);
    target.mIvEditHomeAddress = Utils.findRequiredViewAsType(source, R.id.map_design_iv_edit_home_address, "field 'mIvEditHomeAddress'", ImageView.class);
    target.mTvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.map_design_tv_company_address, "field 'mTvCompanyAddress'", TextView.class);
    target.mIvEditCompanyAddress = Utils.findRequiredViewAsType(source, R.id.map_design_iv_edit_company_address, "field 'mIvEditCompanyAddress'", ImageView.class);
    target.mLlHomeContainer = Utils.findRequiredViewAsType(source, R.id.map_design_ll_home_container, "field 'mLlHomeContainer'", LinearLayout.class);
    target.mLlCompanyContainer = Utils.findRequiredViewAsType(source, R.id.map_design_ll_company_container, "field 'mLlCompanyContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ELecMapDesignFragment target = this.target;
    // The check and the nulling come before the field clearing, so a second unbind fails at once
    // and touches nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same set that the constructor filled; a field added there must
    // also be nulled here.
    target.mMap = null;
    target.mTvCurrent = null;
    target.mTvCurrentEnd = null;
    target.mIvGoSearch = null;
    target.mTvHomeAddress = null;
    target.mIvEditHomeAddress = null;
    target.mTvCompanyAddress = null;
    target.mIvEditCompanyAddress = null;
    target.mLlHomeContainer = null;
    target.mLlCompanyContainer = null;
  }
}
