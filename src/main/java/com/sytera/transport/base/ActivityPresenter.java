/*
 * Base presenter for activities: it holds the view between attachView and detachView, and exposes
 * the lifecycle provider and ViewLifecycle passed in for subclasses. It also gathers subscriptions
 * in one composite that detachView disposes together. The activity attaches itself once created
 * and detaches when destroyed.
 */
package com.sytera.transport.base;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * An base presenter which has a lifecycle.
 */
public class ActivityPresenter<V extends MvpView> {
    protected LifecycleProvider<ActivityEvent> lifecycleProvider;
    protected ViewLifecycle viewLifecycle;
    private boolean attached;
    private V view;
    private CompositeDisposable compositeDisposable;

    public ActivityPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider,
                             ViewLifecycle viewLifecycle) {
        this.lifecycleProvider = lifecycleProvider;
        this.viewLifecycle = viewLifecycle;
    }

    /**
     * Creates the composite on first use, so a presenter that never subscribes allocates none;
     * detachView disposes everything added here.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void attachView(V view) {
        attached = true;
        this.view = view;
    }

    /**
     * Clears the view and the flag before disposing, so once this returns isViewAttached is false
     * and getView is null.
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
