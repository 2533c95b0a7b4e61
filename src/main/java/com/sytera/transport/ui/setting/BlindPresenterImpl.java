/*
 * Sends bind and unbind requests for a card to the blind API and turns each result into one view
 * call. Each request runs on the io scheduler, returns on the viewLifecycle main-thread scheduler
 * and stops at the activity's DESTROY event. Success shows the bound card or the empty form; a
 * non-OK result or a failure shows a short error text.
 */
package com.sytera.transport.ui.setting;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.rx.RxSchedulers;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.ApiResult;
import com.sytera.transport.model.api.response.BlindResopnse;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BlindPresenterImpl extends BlindContract.BlindPresenter {
    public BlindPresenterImpl(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    @Override
    public void bind(BlindRequest request) {
        // cardNo, deviceId and remark are read from the request when this runs, so the caller must
        // set cardNo first.
        Api.getBlindApi().blind(request.cardNo,request.deviceId, request.remark)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ApiResult<BlindResopnse>>() {
                    @Override
                    public void accept(ApiResult<BlindResopnse> response) throws Exception {
                        // An OK result carries the stored record in data.blind, and its status
                        // decides how the view labels the submit button.
                        if(response.isResponseOK()){
                            view.showBlind(response.data.blind);
                        }else{
                            view.showError("绑定失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError("网络异常");
                    }
                });
    }

    @Override
    public void unbind(BlindRequest request) {
        Api.getBlindApi().deleteBlind(request.cardNo,request.deviceId, request.remark)
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        // A successful unbind needs no payload, so the raw ApiResult type is
                        // enough and the view returns to the input form.
                        if(response.isResponseOK()){
                            view.showInputForm();
                        }else{
                            view.showError("解绑失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError("网络异常");
                    }
                });
    }

    @Override
    protected void releaseResources() {

    }


}
