/*
 * Finds the four views of ElecContainerFragment by id in the inflated layout and assigns them to
 * its fields; unbind clears the same fields again.
 */
package com.sytera.transport.ui.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecContainerFragment_ViewBinding implements Unbinder {
  private ElecContainerFragment target;

  public ElecContainerFragment_ViewBinding(ElecContainerFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from the layout or the
    // view has a different type.
    target.mElecContainerTvChange = Utils.findRequiredViewAsType(source, R.id.elec_container_tv_change, "field 'mElecContainerTvChange'", TextView.class);
    target.mElecContainerTvSearch = Utils.findRequiredViewAsType(source, R.id.elec_container_tv_search, "field 'mElecContainerTvSearch'", TextView.class);
    target.mElecContainerTvFavoirte = Utils.findRequiredViewAsType(source, R.id.elec_container_tv_favoirte, "field 'mElecContainerTvFavoirte'", TextView.class);
    target.mElecContainerFl = Utils.findRequiredViewAsType(source, R.id.elec_container_fl, "field 'mElecContainerFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ElecContainerFragment target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.mElecContainerTvChange = null;
    target.mElecContainerTvSearch = null;
    target.mElecContainerTvFavoirte = null;
    target.mElecContainerFl = null;
  }
}
