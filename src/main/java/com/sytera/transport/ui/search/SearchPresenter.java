/*
 * Runs the search screen's fuzzy station query and history load off the main thread and hands the
 * results to the view. Station, address and route-design selections are written straight to the
 * singleton models. The two queries share one pattern: work on the io scheduler, delivery through
 * viewLifecycle, and a binding to the activity lifecycle. Results and errors only ever reach the
 * view through `showSearchResults`, `showHistory` and `showToastResId`.
 */
package com.sytera.transport.ui.search;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.sytera.transport.R;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusRouteDesignModel;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.HistoryModel;
import com.sytera.transport.model.api.response.FuzzyQueryResponse;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusStation;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the search screen. Both queries deliver results through
 * RxSchedulers.mainThread(viewLifecycle) and stop at the DESTROY event, so view callbacks end with the
 * screen.
 */
public class SearchPresenter extends SearchContract.SearchPresenter {
    /**
     * Both arguments go to the base class. Every query chain below reads them back as
     * `lifecycleProvider` and `viewLifecycle`.
     */
    public SearchPresenter(LifecycleProvider<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    /**
     * There is nothing to release here. This class keeps no subscriptions in fields, and each
     * chain ends through its lifecycle binding.
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    public void search(String keyword) {
        // The keyword is passed on unchanged, with no check for empty or null text. A blank entry
        // still starts a network query.
        BusStationModel.getsInstance().fuzzyQueryStation(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<FuzzyQueryResponse>() {
                    @Override
                    public void accept(FuzzyQueryResponse response) {
                        // Every status ends in exactly one `showSearchResults` call, so the view
                        // always gets three lists. For example, an OK response with data passes
                        // the address, station and line lists from that data. Any other case
                        // passes three empty lists.
                        switch (response.status) {
                            case ApiResponse.OK:
                                // An OK status with a null data body is treated like a failed
                                // status, so the view gets empty lists rather than a null
                                // dereference.
                                if (response.data != null) {
                                    view.showSearchResults(response.data.addressList,
                                            response.data.busStationList,
                                            response.data.lineList);
                                } else {
                                    view.showSearchResults(new ArrayList(),
                                            new ArrayList(),
                                            new ArrayList());
                                }
                                break;
                            // Any status other than OK (for instance an error code from the
                            // server) produces three empty lists, not a toast.
                            default:
                                view.showSearchResults(new ArrayList(0),
                                        new ArrayList(0),
                                        new ArrayList(0));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Transport or parsing failures skip `showSearchResults` entirely. The
                        // view keeps its previous results and only shows the network error toast.
                        throwable.printStackTrace();
                        view.showToastResId(R.string.network_error);
                    }
                });
    }

    @Override
    public void onStationSelected(BusStation station) {
        // The selected station is saved on the caller's thread. No scheduler is applied here,
        // unlike the two queries.
        HistoryModel.getsInstance().saveStationHistory(station);
    }

    @Override
    public void loadHistory() {
        // The raw list from the history model is passed to `showHistory` without any check for
        // null or empty.
        HistoryModel.getsInstance().load20History().subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List models) {
                        view.showHistory(models);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged. The view is not told, so whatever history it
                        // already shows stays.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onAddressSelected(Address address) {
        // This mirrors `onAddressSelected` for stations: the address is saved directly on the
        // caller's thread.
        HistoryModel.getsInstance().saveAddressHistory(address);
    }

    @Override
    public void saveRouteDesignHistory(Address startAddress, Address endAddress) {
        // The start and end addresses are passed as given. Null handling is left to the route
        // design model.
        BusRouteDesignModel.getInstance().saveRouteDesignHistory(startAddress, endAddress);
    }
}
