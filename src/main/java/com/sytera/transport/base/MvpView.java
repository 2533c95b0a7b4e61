package com.sytera.transport.base;

/**
 * Base view for {@link ActivityPresenter} and {@link BasePresenter}.
 */
public interface MvpView {

    void showToast(String msg);

    void showToastResId(int msgResId);

    void showLoading();

    void hideLoading();
}
