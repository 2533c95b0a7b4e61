/*
 * Pairs the favorites screen with its presenter: the view only receives line lists, while the
 * presenter loads the lines of one favorite type and saves a changed type. Presenter fixes
 * AppPresenter's view type to FavoriteView and passes the lifecycle provider and view lifecycle
 * straight up.
 */
package com.sytera.transport.ui.favorite;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.BusLineDetail;

import java.util.List;

public interface FavoriteContract {

    interface FavoriteView {
        void showLines(List<BusLineDetail> lines);
    }

    abstract class Presenter extends AppPresenter<FavoriteView> {

        public Presenter(LifecycleProvider<ActivityEvent> provider, ViewLifecycle viewLifecycle) {
            super(provider, viewLifecycle);
        }

        public abstract void loadLines(int type);

        public abstract void saveFavorite(BusLineDetail detail);
    }
}
