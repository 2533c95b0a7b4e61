/*
 * Binds the activity's four annotated view fields by id and sets them to null again on unbind, so
 * the fields are only usable between binding and unbind.
 */
package com.sytera.transport.ui.linetrail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;

public class ElecLineTrailActivity_ViewBinding implements Unbinder {
  private ElecLineTrailActivity target;

  public ElecLineTrailActivity_ViewBinding(ElecLineTrailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.mTvStation = Utils.findRequiredViewAsType(source, R.id.elec_line_trail_tv_station, "field 'mTvStation'", TextView.class);
    target.mTvFare = Utils.findRequiredViewAsType(source, R.id.elec_line_trail_tv_fare, "field 'mTvFare'", TextView.class);
    target.mIvFavoriteType = Utils.findRequiredViewAsType(source, R.id.elec_line_trail_iv_favorite_type, "field 'mIvFavoriteType'", ImageView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.elec_line_trail_map, "field 'mMapView'", TextureMapView.class);
  }

  @Override
  public void unbind() {
    ElecLineTrailActivity target = this.target;
    // A second unbind call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStation = null;
    target.mTvFare = null;
    target.mIvFavoriteType = null;
    target.mMapView = null;
  }
}
