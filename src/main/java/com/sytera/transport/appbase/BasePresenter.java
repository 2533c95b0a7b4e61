/*
 * Fragment-side counterpart of AppPresenter, holding the application context, a fragment lifecycle
 * provider and the view lifecycle. On detach it clears these references first and then calls the
 * subclass's releaseResources.
 */
package com.sytera.transport.appbase;

import android.content.Context;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.base.MvpPresenter;
import com.sytera.transport.base.App;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

public abstract class BasePresenter<T> extends MvpPresenter<T> {

    protected Context context;

    protected LifecycleProvider<FragmentEvent> lifecycleProvider;

    protected ViewLifecycle viewLifecycle;

    public BasePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        // The context comes from App.getInstance(), not from the fragment.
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
