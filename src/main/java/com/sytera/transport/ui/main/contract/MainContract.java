/*
 * Pairs the main screen's presenter, tied to activity lifecycle events, with a view that either
 * receives an entry through showEntry or is told through refreshTabs to rebuild its tabs.
 */
package com.sytera.transport.ui.main.contract;

import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.Entry;

public interface MainContract {

    abstract class MainPresenter extends AppPresenter<MainView> {

        public MainPresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> provider, ViewLifecycle viewLifecycle) {
            super(provider, viewLifecycle);
        }

        public abstract void start();

    }

    interface MainView {
        void showEntry(Entry entry);

        void refreshTabs();
    }

}
