/*
 * Declares how a bus-line presenter scoped to a fragment pairs with its view. The presenter loads
 * nearby stations for a coordinate, saves a line's favourite type and asks for real-time buses for
 * a set of lines near a point; the view receives stations, lines, real-time results, messages and
 * load errors.
 */
package com.sytera.transport.ui.main.contract;

import com.baidu.mapapi.model.LatLng;
import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.BasePresenter;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public interface BusLineContract {

    abstract class BusLinePresenter extends BasePresenter<BusLineView> {
        /**
         * Takes fragment lifecycle events, unlike MainPresenter, which takes activity events.
         */
        public BusLinePresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.FragmentEvent> provider, ViewLifecycle viewLifecycle) {
            super(provider, viewLifecycle);
        }

        public abstract void start();

        public abstract void loadNearbyStations(double latitude, double longitude);

        public abstract void saveFavoriteType(BusLineDetail lineDetail);

        public abstract void loadRealTimeBuses(List<BusLineDetail> lineDetailList, LatLng currentPoint);
    }

    interface BusLineView {

        void showMessage(String message);

        void showLoadError(String message);

        void showNearbyStations(List<BusStation> stationList);

        void showRealTimeBuses(List<BusLineDetail> lineDetailList);

        void showLines(List<BusLineDetail> lineDetailList);
    }
}
