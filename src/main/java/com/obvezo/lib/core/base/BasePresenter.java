package com.obvezo.lib.core.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有Presenter的抽象父类，它提供了如下基本功能：<br/>
 * 1、{@link #view} 此成员持有关联的 View。<br/>
 * 2、{@link #setView(Object)} 设置此Presenter相关的 View。<br/>
 * 3、{@link #detach()} 清除 {@link #view}。<br/>
 *
 * @param <T> 关联View的类型
 */
public abstract class BasePresenter<T> {
    protected T view;
    /**
     * 管理订阅，所有订阅事件都添加到该订阅集合当中，detach 时统一取消订阅
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 设置本presenter相关联的view。
     *
     * @param view 目标 View
     * @see #view
     */
    public void setView(T view) {
        this.view = view;
    }

    /**
     * 清除 {@link #view}
     */
    public void detach() {
        // The view is cleared before onDetach runs, so onDetach cannot reach it.
        this.view = null;
        this.disposables.dispose();
        onDetach();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * detach时需要执行的操作
     */
    protected abstract void onDetach();
}
