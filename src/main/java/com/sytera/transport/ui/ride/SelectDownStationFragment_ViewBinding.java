/*
 * Looks up the line-name TextView and the RecyclerView in a fragment's root view and assigns them
 * to the fragment's fields, then clears those fields on unbind. unbind works only once; a second
 * call throws IllegalStateException.
 */
package com.sytera.transport.ui.ride;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class SelectDownStationFragment_ViewBinding implements Unbinder {
    private SelectDownStationFragment target;

    public SelectDownStationFragment_ViewBinding(SelectDownStationFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or names a view of another type, so a
        // layout change fails here rather than later.
        target.mFragmentSelectDownTvLineName = Utils.findRequiredViewAsType(source, R.id.fragment_select_down_tv_line_name, "field 'mFragmentSelectDownTvLineName'", TextView.class);
        target.mFragmentSelectDownRv = Utils.findRequiredViewAsType(source, R.id.fragment_select_down_rv, "field 'mFragmentSelectDownRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectDownStationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFragmentSelectDownTvLineName = null;
        target.mFragmentSelectDownRv = null;
    }
}
