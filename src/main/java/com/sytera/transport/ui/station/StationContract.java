/*
 * Declares the station screen's MVP contract. StationView receives line lists, liked stations and
 * error string ids. Presenter is an AppPresenter bound to StationView and built from an
 * RxLifecycle activity lifecycle provider plus a ViewLifecycle. It declares the loading, polling
 * and favorite-saving actions that a concrete presenter implements.
 */
package com.sytera.transport.ui.station;

import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public interface StationContract {

    interface StationView {
        void showThroughLines(List<BusLineDetail> busLineList);

        void showRealTimeLines(List<BusLineDetail> busLines);

        /**
         * res is an Android string resource id, such as R.string.network_error passed by the
         * presenter.
         */
        void showErrorMessage(int res);

        void showLikedStations(List<BusStation> likeStations);
    }

    /**
     * Base type for the station presenter, bound to StationView through AppPresenter.
     */
    abstract class Presenter extends AppPresenter<StationView> {
        public Presenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleProvider, ViewLifecycle lifecycle) {
            super(lifecycleProvider, lifecycle);
        }

        public abstract void saveFavoriteLine(BusLineDetail currentLine);
        public abstract void loadLikedStations(BusStation station);

        public abstract void startRealTimePolling(List<BusLineDetail> busLines, BusStation station);

        public abstract void loadThroughStationLines(BusStation station);
    }
}
