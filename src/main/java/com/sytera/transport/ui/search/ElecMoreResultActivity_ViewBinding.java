/*
 * Links the activity's container field to its view: the constructor finds the ScrollView by id,
 * and ButterKnife throws if it is missing or of another type. unbind clears the field.
 */
package com.sytera.transport.ui.search;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytera.transport.R;

public class ElecMoreResultActivity_ViewBinding implements Unbinder {
    private ElecMoreResultActivity target;

    public ElecMoreResultActivity_ViewBinding(ElecMoreResultActivity target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.elec_more_result_container, "field 'mContainer'", ScrollView.class);
    }

    @Override
    public void unbind() {
        ElecMoreResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target makes a second unbind call throw.
        this.target = null;

        target.mContainer = null;
    }
}
