/*
 * Defines the two sides of the search screen: the view receives results, history and message ids,
 * while the presenter searches, loads history and records the selections made on screen.
 */
package com.sytera.transport.ui.search;

import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.appbase.AppPresenter;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLine;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public interface SearchContract {

    interface SearchView {
        void showSearchResults(List<Address> addressList, List<BusStation> stationList, List<BusLine> lineList);

        void showToastResId(int msgResId);

        /**
         * A raw list whose entries may mix Address, BusStation and BusLine; the activity renders
         * each one by its runtime type.
         */
        void showHistory(List historyList);
    }

    /**
     * Abstract, so a concrete presenter must supply every operation; the constructor only forwards
     * both lifecycle arguments to AppPresenter.
     */
    abstract class SearchPresenter extends AppPresenter<SearchView> {
        public SearchPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
            super(lifecycleProvider, viewLifecycle);
        }

        public abstract void search(String keyword);

        public abstract void loadHistory();

        public abstract void onStationSelected(BusStation station);

        public abstract void onAddressSelected(Address address);

        public abstract void saveRouteDesignHistory(Address start, Address end);
    }
}
