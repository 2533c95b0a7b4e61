/*
 * Base class for MVP-style activities: onCreate inflates the subclass layout, binds ButterKnife
 * views, creates the presenter, gives it this activity as its view, then calls initView. Each
 * lifecycle callback is forwarded to the LifecycleDispatcher singleton after the framework call,
 * and onDestroy detaches the presenter. An ActivityHandler, exposed as a ViewLifecycle, routes
 * messages back to handleMessage and postHandleMessage through a weak reference. It is paused
 * during creation and in onPause, and resumed only in onResume.
 */
package com.obvezo.lib.core.base;

import android.os.Bundle;
import android.os.Message;

import butterknife.ButterKnife;

import com.obvezo.ViewLifecycle;
import com.obvezo.lifecycle.LifecycleDispatcher;
import com.sytera.transport.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.navi.NaviLifecycle;

import java.lang.ref.WeakReference;

/**
 * 页面 Activity 的抽象父类：加载 {@link #getLayoutId()} 并绑定 ButterKnife，创建 Presenter 并与之关联。
 *
 * @param <V> Presenter 关联的 view 类型
 * @param <T> Presenter 类型
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends FrameworkActivity {
    /**
     * Built from this instance at construction, so it exists before onCreate; it emits
     * ActivityEvent values that subclasses can use to tie Rx streams to this activity's lifecycle.
     */
    protected final LifecycleProvider<ActivityEvent> lifecycleProvider = NaviLifecycle.createActivityLifecycleProvider(this);
    protected T presenter;
    private ViewLifecycle handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().onActivityCreate(this, savedInstanceState);
        handler = new ActivityHandler(this);
        // The handler starts paused and is resumed only in onResume, so it is in the resumed state
        // just between onResume and the next onPause.
        handler.pause();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // The cast is unchecked, so the subclass itself must implement V. The presenter gets its
        // view before initView runs, so initView can already call into it.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.setView((V) this);
        }
        initView(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.resume();
        LifecycleDispatcher.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        handler.pause();
        super.onPause();
        LifecycleDispatcher.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().onActivityStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detach clears the presenter's view, disposes every subscription added through
            // addDisposable, then runs its onDetach hook.
            presenter.detach();
        }
        LifecycleDispatcher.getInstance().onActivityDestroy(this);
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    protected void showToast(int strResId) {
        ToastUtils.showToast(this, strResId);
    }

    protected abstract T createPresenter();

    protected abstract int getLayoutId();

    protected abstract String getToolbarTitle();

    /**
     * 布局加载、绑定并创建 Presenter 之后调用
     */
    protected abstract void initView(Bundle savedInstanceState);

    public ViewLifecycle getHandler() {
        return handler;
    }

    /**
     * @param msg 处理消息
     * @return 默认返回 true
     * @see #handler
     */
    protected boolean handleMessage(Message msg) {
        // Subclasses override this to act on messages routed through ActivityHandler; the default
        // returns true without reading the message.
        return true;
    }

    /**
     * @param msg 要处理的消息
     */
    protected void postHandleMessage(Message msg) {
    }

    private static class ActivityHandler extends ViewLifecycle {
        /**
         * Held weakly so the handler does not keep the activity reachable.
         */
        private WeakReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * 调用本方法前，先判断activity对象，若null则不执行。
         *
         * @param msg 消息
         * @return boolean
         */
        @Override
        protected boolean handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            // Returns false once the activity has been garbage-collected, without forwarding the
            // message.
            return activity != null && activity.handleMessage(msg);
        }

        /**
         * 调用本方法前，先判断activity对象，若null则不执行。
         *
         * @param msg 消息
         */
        @Override
        protected void postHandleMessage(Message msg) {
            final BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.postHandleMessage(msg);
            }
        }
    }
}
