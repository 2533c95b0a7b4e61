/*
 * Pairs the view and the presenter for card binding. The view shows a bound card, an error text or
 * an empty input form, and the abstract presenter takes a BlindRequest to bind or unbind.
 */
package com.sytera.transport.ui.setting;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.Blind;

public interface BlindContract {

    interface BlindView {

        void showBlind(Blind blind);
        void showError(String error);
        void showInputForm();
    }

    abstract class BlindPresenter extends AppPresenter<BlindView> {

        public BlindPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
            super(lifecycleProvider, viewLifecycle);
        }

        public abstract void bind(BlindRequest request);
        public abstract void unbind(BlindRequest request);

    }
}
