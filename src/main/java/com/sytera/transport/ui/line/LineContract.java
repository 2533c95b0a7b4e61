/*
 * Declares both sides of the bus-line screen: an abstract presenter that takes requests about line
 * info, station selection, favourites and station reminders. It also declares a view interface
 * through which results come back as line details, live buses, reminder state, favourite type and
 * toast messages.
 */
package com.sytera.transport.ui.line;

import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;

import java.util.List;

public interface LineContract {
    /**
     * Typed to LineView through AppPresenter, so implementations reach the screen only through the
     * methods declared below.
     */
    abstract class LinePresenter extends AppPresenter<LineView> {

        /**
         * Both lifecycle arguments go straight to AppPresenter unchanged.
         */
        public LinePresenter(com.trello.rxlifecycle2.LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> provider, ViewLifecycle viewLifecycle) {
            super(provider, viewLifecycle);
        }

        public abstract void loadRemind(String lineIdWithDir);

        /**
         * lineIdWithDir is the line id with its direction, remindStationNum the number of stations
         * ahead to remind, and stationIndex the index of the selected station.
         */
        public abstract void addStationRemind(String lineIdWithDir, int remindStationNum, int stationIndex);

        public abstract void loadLineInfo(String lineId, String direction);

        public abstract void handleStationSelected(BusStation station, String lineId, String direction);

        public abstract void saveFavoriteType(BusLineDetail line);

        public abstract void deleteRemind(BusLineDetail busLineDetail);

        public abstract void refreshFavoriteType(BusLineDetail busLineDetail);
    }

    /**
     * Members of an interface are implicitly public and static, so this is usable outside the
     * package despite having no modifier.
     */
    interface LineView {
        void showLineDetail(BusLineDetail model);

        void showRealTimeBuses(List<RealTimeBus> realTimeBusList);

        void showRealTimeBusesWithColors(List<RealTimeBus> realTimeBuses, List<String> stationColor);

        void showRemindStation(int stationIndex, int remindStationNum);

        void showFavoriteType(int favoriteType);

        void showRemindAdded(int stationIndex);

        void showToastResId(int msgResId);

        void clearRemind();
    }

}
