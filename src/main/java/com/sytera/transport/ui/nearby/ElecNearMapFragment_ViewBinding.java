/*
 * Assigns ElecNearMapFragment's map view, my-location button, tab layout and two frame containers
 * from the inflated layout by id. Each lookup fails if the view is missing or has another type.
 * unbind clears the target reference before nulling the five fields.
 */
package com.sytera.transport.ui.nearby;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;
import com.sytera.transport.widget.DeselectTabLayout;

public class ElecNearMapFragment_ViewBinding implements Unbinder {
  private ElecNearMapFragment target;

  public ElecNearMapFragment_ViewBinding(ElecNearMapFragment target, View source) {
    this.target = target;

    target.mMap = Utils.findRequiredViewAsType(source, R.id.elec_near_map, "field 'mMap'", TextureMapView.class);
    target.mElecNearIvMyLocation = Utils.findRequiredViewAsType(source, R.id.elec_near_iv_my_location, "field 'mElecNearIvMyLocation'", ImageView.class);
    target.mElecNearTab = Utils.findRequiredViewAsType(source, R.id.elec_near_tab, "field 'mElecNearTab'", DeselectTabLayout.class);
    target.mElecNearFlNearByStation = Utils.findRequiredViewAsType(source, R.id.elec_near_fl_near_by_station, "field 'mElecNearFlNearByStation'", FrameLayout.class);
    target.mElecNearFlContainer = Utils.findRequiredViewAsType(source, R.id.elec_near_fl_container, "field 'mElecNearFlContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ElecNearMapFragment target = this.target;
    // A null target means unbind has already run, so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMap = null;
    target.mElecNearIvMyLocation = null;
    target.mElecNearTab = null;
    target.mElecNearFlNearByStation = null;
    target.mElecNearFlContainer = null;
  }
}
