/*
 * Fills ElecFavoriteActivity's six view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each id under source and casts it to the field's type, failing
 * at once if a view is missing or of another type. unbind nulls every field and works only once; a
 * second call throws IllegalStateException.
 */
package com.sytera.transport.ui.favorite;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;
import com.sytera.transport.widget.StateView;

public class ElecFavoriteActivity_ViewBinding implements Unbinder {
  private ElecFavoriteActivity target;

  /**
   * source must be a root that contains all six ids, since every lookup here is required rather
   * than optional.
   */
  public ElecFavoriteActivity_ViewBinding(ElecFavoriteActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFavoriteTvNormal = Utils.findRequiredViewAsType(source, R.id.favorite_tv_normal, "field 'mFavoriteTvNormal'", TextView.class);
    target.mFavoriteTvCompany = Utils.findRequiredViewAsType(source, R.id.favorite_tv_company, "field 'mFavoriteTvCompany'", TextView.class);
    target.mFavoriteTvHome = Utils.findRequiredViewAsType(source, R.id.favorite_tv_home, "field 'mFavoriteTvHome'", TextView.class);
    target.mFavoriteRv = Utils.findRequiredViewAsType(source, R.id.favorite_rv, "field 'mFavoriteRv'", RecyclerView.class);
    target.mFavoriteStateView = Utils.findRequiredViewAsType(source, R.id.favorite_state_view, "field 'mFavoriteStateView'", StateView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing this.target before the fields makes any later unbind
    // call hit the null check.
    ElecFavoriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFavoriteTvNormal = null;
    target.mFavoriteTvCompany = null;
    target.mFavoriteTvHome = null;
    target.mFavoriteRv = null;
    target.mFavoriteStateView = null;
  }
}
