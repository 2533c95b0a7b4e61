// Stand-in for com.trello.rxlifecycle2:rxlifecycle-navi (not served): lifecycle providers fed by
// navi 2.0's events, binding through rxlifecycle's own RxLifecycle / RxLifecycleAndroid helpers.
package com.trello.rxlifecycle2.navi;

import com.trello.navi2.Event;
import com.trello.navi2.Listener;
import com.trello.navi2.NaviComponent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The providers add their listener with no check, unlike rxlifecycle-navi, which throws
 * IllegalArgumentException when the component does not handle every lifecycle event that the
 * provider maps.
 */
public final class NaviLifecycle {

    private NaviLifecycle() {
    }

    public static LifecycleProvider<ActivityEvent> createActivityLifecycleProvider(NaviComponent source) {
        return new Provider<ActivityEvent>(source) {
            @Override
            ActivityEvent map(Event.Type type) {
                switch (type) {
                    case CREATE: return ActivityEvent.CREATE;
                    case START: return ActivityEvent.START;
                    case RESUME: return ActivityEvent.RESUME;
                    case PAUSE: return ActivityEvent.PAUSE;
                    case STOP: return ActivityEvent.STOP;
                    case DESTROY: return ActivityEvent.DESTROY;
                    default: return null;
                }
            }

            @Override
            public <T> LifecycleTransformer<T> bindToLifecycle() {
                return RxLifecycleAndroid.bindActivity(subject);
            }
        };
    }

    public static LifecycleProvider<FragmentEvent> createFragmentLifecycleProvider(NaviComponent source) {
        return new Provider<FragmentEvent>(source) {
            @Override
            FragmentEvent map(Event.Type type) {
                switch (type) {
                    case ATTACH: return FragmentEvent.ATTACH;
                    case CREATE: return FragmentEvent.CREATE;
                    case CREATE_VIEW: return FragmentEvent.CREATE_VIEW;
                    case START: return FragmentEvent.START;
                    case RESUME: return FragmentEvent.RESUME;
                    case PAUSE: return FragmentEvent.PAUSE;
                    case STOP: return FragmentEvent.STOP;
                    case DESTROY_VIEW: return FragmentEvent.DESTROY_VIEW;
                    case DESTROY: return FragmentEvent.DESTROY;
                    case DETACH: return FragmentEvent.DETACH;
                    default: return null;
                }
            }

            @Override
            public <T> LifecycleTransformer<T> bindToLifecycle() {
                return RxLifecycleAndroid.bindFragment(subject);
            }
        };
    }

    private abstract static class Provider<E> implements LifecycleProvider<E> {
        final BehaviorSubject<E> subject = BehaviorSubject.create();

        Provider(NaviComponent source) {
            source.addListener(Event.ALL, new Listener<Event.Type>() {
                @Override
                public void call(Event.Type type) {
                    E event = map(type);
                    if (event != null) {
                        subject.onNext(event);
                    }
                }
            });
        }

        abstract E map(Event.Type type);

        @Override
        public Observable<E> lifecycle() {
            return subject.hide();
        }

        @Override
        public <T> LifecycleTransformer<T> bindUntilEvent(E event) {
            return RxLifecycle.bindUntilEvent(subject, event);
        }
    }
}
