/*
 * Fragment counterpart of ActivityPresenter: it keeps the view between attachView and detachView
 * and exposes a FragmentEvent lifecycle provider and a ViewLifecycle. On detach it disposes its
 * composite if one exists.
 */
package com.sytera.transport.base;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * An base presenter which has a lifecycle.
 */
public class BasePresenter<V extends MvpView> {
    protected LifecycleProvider<FragmentEvent> lifecycleProvider;
    public V view;
    protected ViewLifecycle viewLifecycle;
    private CompositeDisposable compositeDisposable;
    private boolean attached;

    public BasePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider,
                         ViewLifecycle viewLifecycle) {
        this.lifecycleProvider = lifecycleProvider;
        this.viewLifecycle = viewLifecycle;
    }

    public void attachView(V view) {
        attached = true;
        this.view = view;
    }

    /**
     * Clears the view and the flag before any disposal, so once this returns isViewAttached is
     * false and getView is null.
     */
    public void detachView(boolean retainInstance) {
        view = null;
        attached = false;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    protected boolean isViewAttached() {
        return attached;
    }

    protected V getView() {
        return view;
    }
}
