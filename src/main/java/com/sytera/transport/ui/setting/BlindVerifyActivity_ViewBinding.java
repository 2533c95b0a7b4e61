/*
 * Connects BlindVerifyActivity's annotated fields to the views of its inflated layout and routes
 * clicks on the submit button and the open_layout row to the activity's onClick. The constructor
 * looks up each view by id and fails if one is missing. unbind undoes all of this once: it clears
 * the activity's view fields and both click listeners, so the views no longer hold the activity.
 */
package com.sytera.transport.ui.setting;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class BlindVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private BlindVerifyActivity target;

  /**
   * Kept so unbind can remove the listeners; the activity has no field for the open_layout view.
   */
  private View submitView;
  private View openLayoutView;

  public BlindVerifyActivity_ViewBinding(BlindVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mSwitchBlind = Utils.findRequiredViewAsType(source, R.id.switch_blind, "field 'mSwitchBlind'", SwitchCompat.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
    // submit is both a field and a click target, so the raw view is looked up once, cast for the
    // field and kept as submitView.
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", TextView.class);
    submitView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before its re-enable step has
    // run on the main thread, so a fast double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutCheck = Utils.findRequiredView(source, R.id.layout_check, "field 'mLayoutCheck'");
    target.mLayoutInput = Utils.findRequiredView(source, R.id.input_layout, "field 'mLayoutInput'");
    target.mVerifyStatus = Utils.findRequiredViewAsType(source, R.id.verifying_status, "field 'mVerifyStatus'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mShowCard = Utils.findRequiredViewAsType(source, R.id.show_card, "field 'mShowCard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_layout, "method 'onClick'");
    openLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BlindVerifyActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwitchBlind = null;
    target.mTip = null;
    target.mInput = null;
    target.mSubmit = null;
    target.mLayoutCheck = null;
    target.mLayoutInput = null;
    target.mVerifyStatus = null;
    target.mVersion = null;
    target.mShowCard = null;

    submitView.setOnClickListener(null);
    submitView = null;
    openLayoutView.setOnClickListener(null);
    openLayoutView = null;

  }
}
