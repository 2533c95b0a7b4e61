/*
 * Connects the result screen's list and state view to the activity's fields by resource id, and
 * unbind nulls them again. A missing view, or one of the wrong type, makes the constructor throw,
 * with the field description in the message.
 */
package com.sytera.transport.ui.design;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;
import com.sytera.transport.widget.StateView;

public class ElecDesignResultActivity_ViewBinding implements Unbinder {
  private ElecDesignResultActivity target;

  public ElecDesignResultActivity_ViewBinding(ElecDesignResultActivity target, View source) {
    this.target = target;

    target.mDesignResultRv = Utils.findRequiredViewAsType(source, R.id.design_result_rv, "field 'mDesignResultRv'", RecyclerView.class);
    target.mDesignResultSv = Utils.findRequiredViewAsType(source, R.id.design_result_sv, "field 'mDesignResultSv'", StateView.class);
  }

  @Override
  public void unbind() {
    ElecDesignResultActivity target = this.target;
    // Target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesignResultRv = null;
    target.mDesignResultSv = null;
  }
}
