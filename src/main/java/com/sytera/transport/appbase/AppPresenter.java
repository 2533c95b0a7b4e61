/*
 * Base presenter for activity-backed views that keeps the application context plus the activity
 * lifecycle provider and view lifecycle passed in at construction. On detach it clears all three
 * references and then calls releaseResources, which each subclass must implement.
 */
package com.sytera.transport.appbase;

import android.content.Context;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.base.MvpPresenter;
import com.sytera.transport.base.App;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public abstract class AppPresenter<T> extends MvpPresenter<T> {

    protected Context context;

    protected LifecycleProvider<ActivityEvent> lifecycleProvider;

    protected ViewLifecycle viewLifecycle;

    public AppPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        // The context comes from App.getInstance(), not from the view the presenter is attached
        // to.
        this.context = App.getInstance();
        this.lifecycleProvider = lifecycleProvider;
        this.viewLifecycle = viewLifecycle;
    }

    /**
     * The fields are nulled before releaseResources runs, so subclasses cannot use context,
     * lifecycleProvider or viewLifecycle there.
     */
    @Override
    protected void onDetach() {
        context = null;
        lifecycleProvider = null;
        viewLifecycle = null;
        releaseResources();
    }

    /**
     * Runs as the last step of onDetach; subclasses free their own state here.
     */
    abstract protected void releaseResources();

}
