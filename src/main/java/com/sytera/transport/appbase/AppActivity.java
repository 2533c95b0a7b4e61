/*
 * Base activity that adds a loading dialog and a back-arrow toolbar on top of BaseActivity, with
 * its presenter bound to AppPresenter. Subclasses call showLoading and hideLoading around their
 * work, and onDestroy dismisses a dialog that is still showing.
 */
package com.sytera.transport.appbase;

import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvezo.lib.core.base.BaseActivity;
import com.obvezo.lib.core.event.Notification;
import com.obvezo.lib.core.util.ToolbarUtils;
import com.sytera.transport.R;
import com.sytera.transport.util.ViewUtils;

public abstract class AppActivity<V, T extends AppPresenter<V>> extends BaseActivity<V, T> {

	/**
	 * Created on the first showLoading call and reused afterwards; it stays null until then, which
	 * hideLoading checks for.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown so an activity closed in the middle of a load does not
		// leave its dialog on screen.
		hideLoading();
	}

	public void onNotify(Notification notification){
	}

	protected void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中");
			progressDialog.setCancelable(false);
		}
		// Prevents a second show call when showLoading is invoked again while the dialog is
		// already up.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void setupToolbar(final Toolbar toolbar, String title) {
	    toolbar.setBackgroundResource(R.color.main_color_normal);
		TextView titleText = ToolbarUtils.setTitle(toolbar, title);
		ViewUtils.styleTextView(titleText);
		toolbar.setNavigationIcon(R.mipmap.ic_back_indicator);
		toolbar.setNavigationContentDescription("返回上一级");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow only finishes this activity.
                finish();
            }
        });
	}

    /**
     * Does the same setup as setupToolbar but returns the styled title view, so callers can change
     * the title text later.
     */
    protected TextView setupToolbarWithTitle(final Toolbar toolbar, String title) {
        toolbar.setBackgroundResource(R.color.main_color_normal);
        TextView titleText = ToolbarUtils.setTitle(toolbar, title);
        ViewUtils.styleTextView(titleText);
        toolbar.setNavigationIcon(R.mipmap.ic_back_indicator);
        toolbar.setNavigationContentDescription("返回上一级");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return titleText;
    }

}
