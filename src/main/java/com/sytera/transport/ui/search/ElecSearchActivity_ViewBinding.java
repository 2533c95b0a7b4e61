/*
 * Fills the three view fields of ElecSearchActivity from a root view and clears them again on
 * unbind; findRequiredViewAsType fails, naming the quoted field, if an id is missing or has the
 * wrong type.
 */
package com.sytera.transport.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecSearchActivity_ViewBinding implements Unbinder {
  private ElecSearchActivity target;

  public ElecSearchActivity_ViewBinding(ElecSearchActivity target, View source) {
    this.target = target;

    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.elec_search_et, "field 'mEtSearch'", EditText.class);
    target.mLlResult = Utils.findRequiredViewAsType(source, R.id.elec_search_ll_result, "field 'mLlResult'", LinearLayout.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'mBack'", TextView.class);
  }

  @Override
  public void unbind() {
    ElecSearchActivity target = this.target;
    // target is cleared after the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mLlResult = null;
    target.mBack = null;
  }
}
