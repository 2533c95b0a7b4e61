package com.sytera.transport.appbase;

import android.content.Context;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.base.MvpPresenter;
import com.sytera.transport.base.App;

public abstract class BasePresenter<T> extends MvpPresenter<T> {

    protected Context context;

    protected com.d.b.a_2<com.d.b.a.b_2> model;

    protected ViewLifecycle helper;

    public BasePresenter(com.d.b.a_2<com.d.b.a.b_2> model, ViewLifecycle helper) {
        // Holds the application context, so the presenter does not keep a screen alive.
        this.context = App.getInstance();
        this.model = model;
        this.helper = helper;
    }

    /**
     * The fields are nulled before releaseResources runs, so subclasses cannot use context, model
     * or helper there.
     */
    @Override
    protected void onDetach() {
        context = null;
        model = null;
        helper = null;
        releaseResources();
    }

    abstract protected void releaseResources();

}
