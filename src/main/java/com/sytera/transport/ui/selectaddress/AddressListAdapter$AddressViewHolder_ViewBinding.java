/*
 * Fills the three view fields of an AddressViewHolder from its item view by ID. It throws if a
 * view is missing or has the wrong type. `unbind` nulls those fields and may be called only once.
 */
package com.sytera.transport.ui.selectaddress;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class AddressListAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private AddressListAdapter.AddressViewHolder target;

  public AddressListAdapter$AddressViewHolder_ViewBinding(AddressListAdapter.AddressViewHolder target,
      View source) {
    this.target = target;

    target.mAddressListTvName = Utils.findRequiredViewAsType(source, R.id.address_list_tv_name, "field 'mAddressListTvName'", TextView.class);
    target.mAddressListTvAddress = Utils.findRequiredViewAsType(source, R.id.address_list_tv_address, "field 'mAddressListTvAddress'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.address_list_btn_confirm, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    AddressListAdapter.AddressViewHolder target = this.target;
    // A second call finds `target` already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressListTvName = null;
    target.mAddressListTvAddress = null;
    target.mBtnConfirm = null;
  }
}
