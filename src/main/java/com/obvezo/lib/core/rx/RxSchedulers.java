/*
 * Builds an RxJava Scheduler whose tasks run through a ViewLifecycle, so work observed on it runs
 * on the main thread only while the screen is resumed.
 */
package com.obvezo.lib.core.rx;

import com.obvezo.ViewLifecycle;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class RxSchedulers {

    /**
     * 主线程 Scheduler，经由 lifecycle 执行：界面 pause 期间不投递，resume 后再投递。
     */
    public static Scheduler mainThread(final ViewLifecycle lifecycle) {
        return Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each task becomes a posted Runnable, so while the lifecycle is paused it is held
                // and runs in order after resume().
                lifecycle.post(command);
            }
        });
    }
}
