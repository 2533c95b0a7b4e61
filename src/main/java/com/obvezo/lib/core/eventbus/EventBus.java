/*
 * One Otto Bus shared by the whole app; ThreadEnforcer.ANY skips the thread check, so it can be
 * used from any thread.
 */
package com.obvezo.lib.core.eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全应用唯一的 otto 事件总线。
 */
public final class EventBus {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getDefault() {
        return BUS;
    }
}
