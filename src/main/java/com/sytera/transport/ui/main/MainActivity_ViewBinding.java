/*
 * Wires MainActivity's views from the inflated layout and routes settings clicks to its onClick,
 * then undoes all of it in unbind. The constructor fills the activity's three annotated fields and
 * keeps the settings view so its listener can be removed later; unbind may run only once.
 */
package com.sytera.transport.ui.main;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytera.transport.R;
import com.sytera.transport.widget.NonSwipableViewPager;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	private View viewSetting;

	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;

		View view;
		target.mMainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mMainTab'", TabLayout.class);
		target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewpager'", NonSwipableViewPager.class);
		// The settings view is both a field and a click source, so it is found once and kept in
		// viewSetting.
		view = Utils.findRequiredView(source, R.id.setting, "field 'mSetting' and method 'onClick'");
		target.mSetting = Utils.castView(view, R.id.setting, "field 'mSetting'", ImageView.class);
		viewSetting = view;
		// A debouncing listener, so rapid repeated taps reach onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		// target is nulled on the first call, so a second unbind throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mMainTab = null;
		target.mViewpager = null;
		target.mSetting = null;

		viewSetting.setOnClickListener(null);
		viewSetting = null;
	}
}
