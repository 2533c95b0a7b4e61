/*
 * Binds three views from the activity's layout into its map and my-location fields, and clears
 * them again. The constructor looks up each id under the given source view, and unbind nulls the
 * same three fields.
 */
package com.sytera.transport.ui.nearby;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;

public class ElecNearbyStationActivity_ViewBinding implements Unbinder {
  private ElecNearbyStationActivity target;

  public ElecNearbyStationActivity_ViewBinding(ElecNearbyStationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is of another type. The quoted
    // field name goes into that failure's message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.elec_nearby_station_map, "field 'mMapView'", TextureMapView.class);
    target.mIvMyLocation = Utils.findRequiredViewAsType(source, R.id.elec_nearby_station_iv_my_location, "field 'mIvMyLocation'", ImageView.class);
    target.mTvMyLocation = Utils.findRequiredViewAsType(source, R.id.elec_nearby_station_tv_my_location, "field 'mTvMyLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    ElecNearbyStationActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mIvMyLocation = null;
    target.mTvMyLocation = null;
  }
}
