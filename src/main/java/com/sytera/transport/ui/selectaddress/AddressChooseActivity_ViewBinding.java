/*
 * Wires the `@BindView` fields of AddressChooseActivity to views found in `source` by ID, and
 * connects the back text view and search icon to their click handlers. Each lookup throws if a
 * required view is missing or has the wrong type; the quoted description names the field or method
 * in that exception. `unbind` reverses everything: it nulls the activity's view fields, detaches
 * both click listeners, and can run only once per binding.
 */
package com.sytera.transport.ui.selectaddress;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;

public class AddressChooseActivity_ViewBinding implements Unbinder {
  private AddressChooseActivity target;

  /**
   * The clickable views are kept here so `unbind` can remove their listeners after the activity
   * fields have been nulled.
   */
  private View backClickView;

  private View searchClickView;

  public AddressChooseActivity_ViewBinding(final AddressChooseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.adressChoosebackTextview, "field 'mBackTextview' and method 'onBackButtonClick'");
    target.mBackTextview = Utils.castView(view, R.id.adressChoosebackTextview, "field 'mBackTextview'", TextView.class);
    backClickView = view;
    // The debouncing listener drops extra clicks that arrive before the last accepted click has
    // been reset. A double tap therefore calls `onBackButtonClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // These four fields only need a type check, so they use the combined find-and-cast lookup.
    target.mEt = Utils.findRequiredViewAsType(source, R.id.adressChooseHomeEt, "field 'mEt'", EditText.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.adressChooseHeader, "field 'mHeader'", RelativeLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.adressChooseMap, "field 'mMapView'", TextureMapView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.adressChooseLv, "field 'mRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.addressChooseSearch, "field 'mIvSearch' and method 'onSearchButtonClick'");
    target.mIvSearch = Utils.castView(view, R.id.addressChooseSearch, "field 'mIvSearch'", ImageView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
    target.centerMark = Utils.findRequiredViewAsType(source, R.id.addressChooseCenterMark, "field 'centerMark'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddressChooseActivity target = this.target;
    // A second `unbind` throws because `target` was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackTextview = null;
    target.mEt = null;
    target.mHeader = null;
    target.mMapView = null;
    target.mRv = null;
    target.mIvSearch = null;
    target.centerMark = null;

    // Removing the listeners drops the anonymous listeners' references to the activity held
    // through `target`.
    backClickView.setOnClickListener(null);
    backClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
  }
}
