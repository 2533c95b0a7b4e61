/*
 * Base activity for MVP screens: onCreate builds the presenter through createPresenter and
 * attaches this activity as its view, and onDestroy detaches it. The MvpView methods show toasts
 * and a reusable progress dialog. The toolbar title view is looked up again whenever content is
 * set.
 */
package com.sytera.transport.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.sytera.transport.R;

import com.sytera.transport.util.EmptyUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.navi.NaviLifecycle;
import com.sytera.transport.util.ToastUtils;

/**
 * Base Activity using MVP
 */

public abstract class MvpActivity<P extends ActivityPresenter> extends PermissionActivity implements MvpView {
    protected final LifecycleProvider<ActivityEvent> lifecycleProvider = NaviLifecycle.createActivityLifecycleProvider(this);
    protected P presenter;
    protected TextView mTvTitle;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) presenter.attachView(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView, so the title view comes from the current layout; it is
        // null if the layout has no toolBarTitle.
        mTvTitle = (TextView) findViewById(R.id.toolBarTitle);
    }

    /**
     * If called before onCreate or after onDestroy, this creates a presenter lazily but does not
     * attach it.
     */
    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    protected void onDestroy() {
        // Detached and nulled before super.onDestroy so the presenter drops this view; the dialog
        // is dismissed so it does not outlive the window.
        if (presenter != null) {
            presenter.detachView(false);
            presenter = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showToastResId(int msgResId) {
        ToastUtils.showToast(this, msgResId);
    }

    @Override
    public void showLoading() {
        showLoadingWithMessage("加载中...");
    }

    /**
     * Creates one dialog and reuses it; while it is showing a new message is ignored, and an empty
     * message keeps the previous one.
     */
    public void showLoadingWithMessage(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            if (EmptyUtils.isNotEmpty(message)) {
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public abstract P createPresenter();
}
