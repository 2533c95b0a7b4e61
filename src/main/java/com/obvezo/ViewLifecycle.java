/*
 * Runs main-thread work only while a screen is resumed. post() queues a Runnable on a main-looper
 * Handler whose dispatchMessage first asks handleMessage whether to keep the message; while paused
 * is set, it stores a copy in held instead of running it. resume() clears the flag and sends the
 * copies again in the order they were held. A new instance starts unpaused, so work posted before
 * any pause() runs straight away.
 */
package com.obvezo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 与界面生命周期绑定的 Handler：resume 与 pause 之间才处理消息，pause 期间的消息保留到 resume 时再处理。
 */
public class ViewLifecycle {
    /**
     * Copies of messages that arrived while paused, oldest first; resume() empties it.
     */
    private final List<Message> held = new ArrayList<>();
    private boolean paused;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Also called again for each held copy when resume() re-sends it, so a refusal at that
            // point still drops the message.
            if (!ViewLifecycle.this.handleMessage(msg)) {
                return;
            }
            if (paused) {
                // A copy is kept because the looper recycles the original message once
                // dispatchMessage returns.
                held.add(Message.obtain(msg));
            } else if (msg.getCallback() != null) {
                // Runnables from post() arrive as messages that carry a callback; messages without
                // one go to postHandleMessage instead.
                msg.getCallback().run();
            } else {
                postHandleMessage(msg);
            }
        }
    };

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Copies go to the back of the queue, so they run after anything already queued; if
        // pause() is called again before they are dispatched, they are held once more.
        while (!held.isEmpty()) {
            handler.sendMessage(held.remove(0));
        }
    }

    /**
     * The Runnable is not run here but goes through dispatchMessage on the main thread, where it
     * may be held or dropped.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * @param msg 消息
     * @return 是否处理（pause 期间则保留）该消息，默认返回 true
     */
    protected boolean handleMessage(Message msg) {
        return true;
    }

    protected void postHandleMessage(Message msg) {
    }
}
