package com.sytera.transport.base;

import com.obvezo.Model;

/**
 * An base presenter which has a lifecycle.
 */
public class BasePresenter<V extends MvpView> {
    protected com.d.b.a_2<com.d.b.a.b_2> lifecycleProvider;
    public V view;
    protected Model model;
    private io.a.b.a_2 compositeDisposable;
    private boolean attached;

    public BasePresenter(com.d.b.a_2<com.d.b.a.b_2> lifecycleProvider,
                         Model model) {
        this.lifecycleProvider = lifecycleProvider;
        this.model = model;
    }

    public void attachView(V view) {
        attached = true;
        this.view = view;
    }

    public void detachView(boolean retainInstance) {
        view = null;
        attached = false;
        if (compositeDisposable != null) {
            compositeDisposable.a();
        }
    }

    protected boolean isViewAttached() {
        return attached;
    }

    protected V getView() {
        return view;
    }
}
