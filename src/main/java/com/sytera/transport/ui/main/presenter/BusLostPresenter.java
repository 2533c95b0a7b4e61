/*
 * Requests entry data once from the auth service and hands it to the main view, and in every other
 * outcome asks the view to refresh its tabs instead.
 */
package com.sytera.transport.ui.main.presenter;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.response.BusLostResponse;
import com.sytera.transport.ui.main.contract.MainContract.MainPresenter;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BusLostPresenter extends MainPresenter {

    public BusLostPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void start() {
        // The request runs on the io scheduler, results are observed on the main thread through
        // viewLifecycle, and the stream is cut at the activity's DESTROY event; addDisposable
        // registers the subscription with the base presenter.
        addDisposable(Api.getAuthService().getBusLost("1.3.0.918")
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BusLostResponse>() {
                    @Override
                    public void accept(BusLostResponse busLostResponse) throws Exception {
                        // Only a non-null response with status OK and non-null data calls
                        // showEntry; a null response, any other status, missing data or a thrown
                        // error all call refreshTabs, so each completed request gives the view one
                        // of the two calls.
                        if (busLostResponse != null  ) {
                            if(busLostResponse.status == ApiResponse.OK && busLostResponse.data != null){
                                view.showEntry(busLostResponse.data);
                            }else
                                view.refreshTabs();
                        }else
                            view.refreshTabs();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.refreshTabs();
                    }
                }));
    }
}
