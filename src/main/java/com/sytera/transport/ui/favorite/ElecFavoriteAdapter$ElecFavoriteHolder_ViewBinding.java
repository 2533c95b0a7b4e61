/*
 * Fills the five view fields of one favorite row holder from that row's view and clears them on
 * unbind. Each lookup is required, so a row layout missing one of these ids, or holding a view of
 * another type there, fails when the holder is built. unbind nulls every field and may run only
 * once, throwing IllegalStateException on a second call.
 */
package com.sytera.transport.ui.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecFavoriteAdapter$ElecFavoriteHolder_ViewBinding implements Unbinder {
  private ElecFavoriteAdapter.ElecFavoriteHolder target;

  /**
   * source is the row's item view passed to ButterKnife.bind in the holder's constructor.
   */
  public ElecFavoriteAdapter$ElecFavoriteHolder_ViewBinding(ElecFavoriteAdapter.ElecFavoriteHolder target,
      View source) {
    this.target = target;

    target.mRelevanteLineName = Utils.findRequiredViewAsType(source, R.id.relevante_line_name, "field 'mRelevanteLineName'", TextView.class);
    target.mRelevanteLineTvNextStation = Utils.findRequiredViewAsType(source, R.id.relevante_line_tv_next_station, "field 'mRelevanteLineTvNextStation'", TextView.class);
    target.mRelevanteLineStartStation = Utils.findRequiredViewAsType(source, R.id.relevante_line_start_station, "field 'mRelevanteLineStartStation'", TextView.class);
    target.mRelevanteLineTvRealTime = Utils.findRequiredViewAsType(source, R.id.relevante_line_tv_real_time, "field 'mRelevanteLineTvRealTime'", TextView.class);
    target.mRelevanteLineIvFavoriteType = Utils.findRequiredViewAsType(source, R.id.relevante_line_iv_favorite_type, "field 'mRelevanteLineIvFavoriteType'", ImageView.class);
  }

  @Override
  public void unbind() {
    // this.target is cleared before the fields, so a repeated unbind throws instead of touching
    // the holder again.
    ElecFavoriteAdapter.ElecFavoriteHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelevanteLineName = null;
    target.mRelevanteLineTvNextStation = null;
    target.mRelevanteLineStartStation = null;
    target.mRelevanteLineTvRealTime = null;
    target.mRelevanteLineIvFavoriteType = null;
  }
}
