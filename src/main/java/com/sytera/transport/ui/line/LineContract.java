package com.sytera.transport.ui.line;

import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;

import java.util.List;

/**
 * Pairs the line screen's presenter with the view it drives.
 */
public interface LineContract {
    abstract class LinePresenter extends AppPresenter<LineView> {

        public LinePresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> provider, ViewLifecycle viewLifecycle) {
            super(provider, viewLifecycle);
        }

        public abstract void queryLine(String lineId);

        /**
         * direction is an int here, while the adapter compares its direction string against "01".
         */
        public abstract void queryRealTime(String lineId, int direction, int seqNum);

        public abstract void queryStationInfo(String stationId, String plateNum);

        public abstract void handleStationSelected(BusStation station, String direction, String lineCode);

        public abstract void showLineDetail(BusLineDetail line);

        public abstract void onLineLoaded(BusLineDetail busLineDetail);

        public abstract void onLineRefreshed(BusLineDetail busLineDetail);
    }

    interface LineView {
        void showLineDetail(BusLineDetail model);

        void showRealTimeBuses(List<RealTimeBus> realTimeBusList);

        /**
         * The adapter keeps stationColor only when it has exactly one entry fewer than the station
         * list.
         */
        void showRealTimeBusesWithColors(List<RealTimeBus> realTimeBuses, List<String> stationColor);

        void showBusCount(int sn, int num);

        void showError(int code);

        void showStatus(int status);

        void showProgress(int code);

        void dismissDialog();
    }

}
