/*
 * Loads bus stations near a point for an activity-based screen and hands them to
 * NearbyStationView. Server and network failures are reported as toast string resources. Only one
 * search is live at a time, because a new call disposes the previous subscription before starting
 * its own. Each subscription is also registered with the base presenter through addDisposable.
 * Every callback checks that the view is still attached before touching it.
 */
package com.sytera.transport.ui.nearby;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.BusStationModel;
import com.sytera.transport.model.api.response.SearchNearbyStationResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NearbyStationPresenter extends ActivityPresenter<NearbyStationView> {

    /**
     * Holds the latest search subscription. It is replaced on each call, and the old one is
     * disposed first if it is still running.
     */
    private Disposable disposable;

    public NearbyStationPresenter(LifecycleProvider<ActivityEvent> provider, ViewLifecycle viewLifecycle) {
        super(provider, viewLifecycle);
    }

    public void loadNearbyStations(double lat, double lng) {
        // Disposing the earlier search keeps an older reply from arriving after, and overwriting,
        // the newer results.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        disposable = BusStationModel.getsInstance().getNearByStation(lat, lng, "1500")
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .subscribe(new Consumer<SearchNearbyStationResponse>() {
                    @Override
                    public void accept(SearchNearbyStationResponse response) {
                        // A null response is dropped silently, with neither a list nor a toast.
                        if (isViewAttached() && getView() != null && response != null) {
                            switch (response.status) {
                                case ApiResponse.OK:
                                    // An OK reply without data shows nothing and no error.
                                    if (response.data != null) {
                                        getView().showNearbyStations(response.data.nearbyStationList);
                                    }
                                    break;
                                default:
                                    //report error
                                    getView().showToastResId(R.string.server_error);
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Errors are printed only while a view is attached.
                        if (isViewAttached() && getView() != null) {
                            getView().showToastResId(R.string.network_error);
                            e.printStackTrace();
                        }
                    }
                });
        // The subscription is handed to the base presenter as well as kept in the field.
        addDisposable(disposable);
    }
}
