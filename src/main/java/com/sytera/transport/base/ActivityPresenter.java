package com.sytera.transport.base;

import com.obvezo.Model;

/**
 * An base presenter which has a lifecycle.
 */
public class ActivityPresenter<V extends MvpView> {
    protected com.d.b.a_2<com.d.b.a.a_2> lifecycleProvider;
    protected Model model;
    private boolean attached;
    private V view;
    private io.a.b.a_2 compositeDisposable;

    public ActivityPresenter(com.d.b.a_2<com.d.b.a.a_2> lifecycleProvider,
                             Model model) {
        this.lifecycleProvider = lifecycleProvider;
        this.model = model;
    }

    protected void addDisposable(io.a.b.b_2 disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new io.a.b.a_2();
        }
        compositeDisposable.a(disposable);
    }

    public void attachView(V view) {
        attached = true;
        this.view = view;
    }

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
