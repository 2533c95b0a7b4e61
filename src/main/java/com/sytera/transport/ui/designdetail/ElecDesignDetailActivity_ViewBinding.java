/*
 * Connects the route design detail screen's view fields to the views of an inflated layout, and
 * later releases them. The constructor finds each id under the source view, checks its type and
 * writes it into the matching activity field. unbind then nulls those fields and drops the
 * activity reference. The calls must come in that order, and unbind may succeed only once per
 * instance.
 */
package com.sytera.transport.ui.designdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.sytera.transport.R;

public class ElecDesignDetailActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the same activity; null afterwards marks the binding as released.
     */
    private ElecDesignDetailActivity target;

    public ElecDesignDetailActivity_ViewBinding(ElecDesignDetailActivity target, View source) {
        this.target = target;

        // If the id is missing or the view has another type, this throws an exception whose
        // message includes the quoted field description. The screen therefore cannot start
        // half-bound.
        target.mDesignDetailTvName = Utils.findRequiredViewAsType(source, R.id.design_detail_tv_name, "field 'mDesignDetailTvName'", TextView.class);
        target.mDesignDetailTvInfo = Utils.findRequiredViewAsType(source, R.id.design_detail_tv_info, "field 'mDesignDetailTvInfo'", TextView.class);
        // The map field gets a Baidu TextureMapView, so the layout must declare that exact view
        // class under this id.
        target.mDesignDetailMap = Utils.findRequiredViewAsType(source, R.id.design_detail_map, "field 'mDesignDetailMap'", TextureMapView.class);
        target.mDesignDetailRv = Utils.findRequiredViewAsType(source, R.id.design_detail_rv, "field 'mDesignDetailRv'", RecyclerView.class);
        target.mDesignDetailTvSwitch = Utils.findRequiredViewAsType(source, R.id.design_detail_tv_switch, "field 'mDesignDetailTvSwitch'", TextView.class);
        target.mLlAnchor = Utils.findRequiredViewAsType(source, R.id.design_detail_ll_anchor, "field 'mLlAnchor'", LinearLayout.class);
        target.mRvContainer = Utils.findRequiredViewAsType(source, R.id.design_detail_rv_container, "field 'mRvContainer'", FrameLayout.class);
        target.mTextContainer = Utils.findRequiredViewAsType(source, R.id.design_detail_text_container, "field 'mTextContainer'", LinearLayout.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.design_detail_content_container, "field 'mContentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ElecDesignDetailActivity target = this.target;
        // A second call fails loudly here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call hits the check above.
        this.target = null;

        // Nulling each field stops the activity from holding views of a layout that is gone; later
        // use fails with a null pointer.
        target.mDesignDetailTvName = null;
        target.mDesignDetailTvInfo = null;
        target.mDesignDetailMap = null;
        target.mDesignDetailRv = null;
        target.mDesignDetailTvSwitch = null;
        target.mLlAnchor = null;
        target.mRvContainer = null;
        target.mTextContainer = null;
        target.mContentContainer = null;
    }
}
