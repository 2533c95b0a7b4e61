/*
 * Finds the five views of one route result row inside the row's inflated view and stores them in
 * the holder's fields. unbind nulls the stored target first, so a repeated call throws, and then
 * clears each field. The holder constructor in the adapter relies on this through
 * ButterKnife.bind, so each id looked up here must exist in the row layout.
 */
package com.sytera.transport.ui.design;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecDesignResultAdapter$ElecDesignResultHolder_ViewBinding implements Unbinder {
  private ElecDesignResultAdapter.ElecDesignResultHolder target;

  public ElecDesignResultAdapter$ElecDesignResultHolder_ViewBinding(ElecDesignResultAdapter.ElecDesignResultHolder target,
      View source) {
    this.target = target;

    // The lookups run against the row's own view, not the activity, so the ids only need to be
    // unique within one row.
    target.mDesignResultItemTvTag = Utils.findRequiredViewAsType(source, R.id.design_result_item_tv_tag, "field 'mDesignResultItemTvTag'", TextView.class);
    target.mDesignResultItemTvName = Utils.findRequiredViewAsType(source, R.id.design_result_item_tv_name, "field 'mDesignResultItemTvName'", TextView.class);
    target.mDesignResultItemTvDetail = Utils.findRequiredViewAsType(source, R.id.design_result_item_tv_detail, "field 'mDesignResultItemTvDetail'", TextView.class);
    target.mDesignResultItemTvNote = Utils.findRequiredViewAsType(source, R.id.design_result_item_tv_note, "field 'mDesignResultItemTvNote'", TextView.class);
    // The note text and its container are bound separately so the adapter can hide the whole
    // container when a result has no note.
    target.mDesignResultItemLlNote = Utils.findRequiredViewAsType(source, R.id.design_result_item_ll_note, "field 'mDesignResultItemLlNote'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ElecDesignResultAdapter.ElecDesignResultHolder target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesignResultItemTvTag = null;
    target.mDesignResultItemTvName = null;
    target.mDesignResultItemTvDetail = null;
    target.mDesignResultItemTvNote = null;
    target.mDesignResultItemLlNote = null;
  }
}
