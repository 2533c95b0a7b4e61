/*
 * Robolectric tests for ViewLifecycle: posted work runs while resumed, is held while paused and
 * replayed in order on resume, and is dropped when handleMessage refuses it; an RxJava chain
 * observed on RxSchedulers.mainThread follows the same rule. idle() drains the main looper so that
 * queued messages are dispatched before each assertion.
 */
package com.obvezo;

import android.os.Looper;

import com.obvezo.lib.core.rx.RxSchedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Work posted through a ViewLifecycle runs only between resume and pause. */
@RunWith(RobolectricTestRunner.class)
public class ViewLifecycleTest {
    /**
     * Records what ran, in run order; JUnit creates a new instance for each test method, so it
     * starts out empty.
     */
    private final List<String> ran = new ArrayList<>();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdsWorkWhilePausedAndDeliversOnResumeInOrder() {
        ViewLifecycle lifecycle = new ViewLifecycle();
        // Posted before any pause(); a new ViewLifecycle is not paused, so this runs at the first
        // idle().
        lifecycle.post(() -> ran.add("resumed"));
        idle();
        lifecycle.pause();
        lifecycle.post(() -> ran.add("a"));
        lifecycle.post(() -> ran.add("b"));
        idle();
        // Only "resumed" has run; "a" and "b" were dispatched but held.
        assertEquals(1, ran.size());
        lifecycle.resume();
        idle();
        // resume() re-sends the held copies in the order they were held, so "a" comes before "b".
        assertEquals(java.util.Arrays.asList("resumed", "a", "b"), ran);
    }

    @Test
    public void droppedWhenHandleMessageRefuses() {
        ViewLifecycle lifecycle = new ViewLifecycle() {
            @Override
            protected boolean handleMessage(android.os.Message msg) {
                // Refusing every message drops it even though the lifecycle was never paused.
                return false;
            }
        };
        lifecycle.post(() -> ran.add("x"));
        idle();
        assertEquals(0, ran.size());
    }

    @Test
    public void rxChainOnLifecycleSchedulerWaitsForResume() {
        ViewLifecycle lifecycle = new ViewLifecycle();
        PublishSubject<String> source = PublishSubject.create();
        // observeOn hands each item to the lifecycle-backed scheduler, which posts it to the main
        // looper.
        source.observeOn(RxSchedulers.mainThread(lifecycle)).subscribe(ran::add);
        source.onNext("live");
        idle();
        lifecycle.pause();
        source.onNext("paused");
        idle();
        // The subject emitted "paused", but the lifecycle held its delivery.
        assertEquals(java.util.Collections.singletonList("live"), ran);
        lifecycle.resume();
        idle();
        assertEquals(java.util.Arrays.asList("live", "paused"), ran);
    }
}
