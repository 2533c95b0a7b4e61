package com.obvezo.lib.core.base;

import android.os.Bundle;
import android.os.Message;

import com.obvezo.ViewLifecycle;
import com.obvezo.lifecycle.LifecycleDispatcher;

import java.lang.ref.WeakReference;

public class BaseActivity extends FrameworkActivity {
    private ViewLifecycle handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().onActivityCreate(this, savedInstanceState);
        // Created after the dispatcher's onActivityCreate, so listeners called there still see
        // getHandler return null.
        handler = new ActivityHandler(this);
        // Starts paused. Only onResume resumes it, so it runs only between onResume and onPause.
        handler.pause();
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
        // Paused before super.onPause, the reverse of onResume where it resumes after
        // super.onResume.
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
        LifecycleDispatcher.getInstance().onActivityDestroy(this);
    }

    public ViewLifecycle getHandler() {
        return handler;
    }

    /**
     * @param msg 处理消息
     * @return 默认返回 true
     * @see #handler
     */
    protected boolean handleMessage(Message msg) {
        return true;
    }

    /**
     * @param msg 要处理的消息
     */
    protected void postHandleMessage(Message msg) {
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive. Once
     * it is collected, handleMessage returns false and postHandleMessage does nothing.
     */
    private static class ActivityHandler extends ViewLifecycle {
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
