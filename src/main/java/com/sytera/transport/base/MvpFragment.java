/*
 * Base fragment for MVP screens: each created view gets a fresh presenter from createPresenter.
 * The presenter is attached in onViewCreated, and in onDestroyView it is detached and dropped and
 * any loading dialog is hidden. A ViewLifecycle is paused from onCreate, resumed in onResume and
 * paused again in onPause, and getViewLifecycle hands it out.
 */
package com.sytera.transport.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.ViewLifecycle;
import com.sytera.transport.R;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.navi.NaviLifecycle;

/**
 * Base Fragment using MVP
 */
public abstract class MvpFragment<P extends BasePresenter> extends PermissionFragment implements MvpView {
    protected final LifecycleProvider<FragmentEvent> lifecycleProvider = NaviLifecycle.createFragmentLifecycleProvider(this);
    private P presenter;
    private ProgressDialog progressDialog;
    /**
     * One per fragment and final, so every holder of getViewLifecycle sees the same pause and
     * resume state.
     */
    private final ViewLifecycle viewLifecycle = new ViewLifecycle();

    public MvpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts paused, so the state reads paused until the first onResume.
        viewLifecycle.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewLifecycle.resume();
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, so it already reads paused while the fragment pauses.
        viewLifecycle.pause();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Created lazily before onViewCreated or after onDestroyView, the presenter is not attached.
     */
    protected P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter lives only as long as the view; onViewCreated creates a new one for the
        // next view.
        if (presenter != null) {
            presenter.detachView(false);
            presenter = null;
        }
        hideLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void showToastResId(int msgResId) {
        ToastUtils.showToast(getActivity(), msgResId);
    }

    @Override
    public void showLoading() {
        showLoadingWithResId(R.string.loading);
    }

    @Override
    public void hideLoading() {
        // Dismisses without checking isShowing; the dialog object is kept for reuse.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showLoadingWithMessage(String message) {
        if (progressDialog == null) {
            // Built on getContext, so the fragment must be attached.
            progressDialog = new ProgressDialog(getContext());
        }
        if (!progressDialog.isShowing()) {
            if (EmptyUtils.isNotEmpty(message)) {
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        }
    }

    public void showLoadingWithResId(int messageResId) {
        // Resolves the text through getString, which also needs an attached fragment; showLoading
        // passes R.string.loading.
        showLoadingWithMessage(getString(messageResId));
    }

    public ViewLifecycle getViewLifecycle() {
        return viewLifecycle;
    }

    protected abstract P createPresenter();

}
