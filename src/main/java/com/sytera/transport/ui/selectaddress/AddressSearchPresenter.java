/*
 * Drives an address-picking screen on the Baidu map SDK. It styles a map and a location client
 * that the caller passes in. It also runs two server lookups, one by keyword and one by
 * coordinates, and both send their results to the view through showPoiList as a list of PoiInfo.
 * Each lookup keeps its own Disposable, so a new call cancels only an earlier call of the same
 * kind. Requests run on the io scheduler and results arrive on the main-thread scheduler built
 * from viewLifecycle; a server error becomes a toast of the server message and a failed request
 * becomes a network-error toast.
 */
package com.sytera.transport.ui.selectaddress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.obvezo.ViewLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.sytera.transport.R;
import com.sytera.transport.base.ActivityPresenter;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.request.SearchAddressByLatlng;
import com.sytera.transport.model.api.request.SearchAddressRequest;
import com.sytera.transport.model.api.response.SearchAddressResponse;
import com.sytera.transport.model.bean.Address;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.obvezo.lib.core.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchPresenter extends ActivityPresenter<AddressSearchView> {

    /**
     * Holds the keyword search in flight. It is disposed when a new keyword search starts, so a
     * stale response cannot overwrite the list.
     */
    private Disposable searchSubscription;
    /**
     * Holds the coordinate lookup in flight. It is kept apart from searchSubscription so the two
     * kinds of lookup never cancel each other.
     */
    private Disposable latLngSubscription;

    public AddressSearchPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, ViewLifecycle viewLifecycle) {
        super(lifecycleProvider, viewLifecycle);
    }

    /**
     * Configures the map passed in and returns the same instance so the caller can chain it; the
     * Context is needed only to load the marker resource.
     */
    public BaiduMap setupMap(Context context, BaiduMap baiduMap) {

        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        //设置地图类型
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Turns on the my-location layer that the custom icon set up below is drawn on.
        baiduMap.setMyLocationEnabled(true);
        //定制自己的定位图标
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.icon_round);
        // The marker bitmap is turned a quarter turn counter-clockwise and then halved. For a
        // 64x48 source the result is 24 wide and 32 high, because the rotation swaps the sides
        // before the 0.5 scale.
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        matrix.postScale(0.5F, 0.5F);
        // The last createBitmap argument turns on filtering, so the shrunken icon is smoothed
        // rather than sampled.
        BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
                .fromBitmap(Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true)
                );
        // NORMAL mode leaves the camera where it is as fixes arrive, and the true flag lets the
        // marker show direction.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, myLocationIcon));
        return baiduMap;
    }

    /**
     * Applies one fixed option set to the client passed in and returns it; this does not start the
     * client.
     */
    public LocationClient setupLocationClient(LocationClient locationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

        option.setCoorType("bd09ll");//设置返回经纬度坐标类型为百度经纬度坐标

        option.setIsNeedAddress(true);//需要地址信息

        option.setOpenGps(true);//使用gps

        option.setIsNeedLocationDescribe(true);//需要位置语义化结果

        option.setIsNeedLocationPoiList(true);//需要POI结果

        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        return locationClient;
    }

    /**
     * Sends the keyword to the line service and shows the matching places as a POI list.
     */
    public void searchAddress(String keyWord, String city){

        // Drops any earlier keyword search still in flight, so rapid typing shows only the result
        // for the latest keyword.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }

        // just emits a single item, so switchMap here runs exactly one request; the cancellation
        // between keywords comes from the dispose above, not from switchMap.
        searchSubscription = Observable.just(keyWord)
                .switchMap(new Function<String, Observable<SearchAddressResponse>>() {
                    @Override
                    public Observable<SearchAddressResponse> apply(String s) throws Exception {
                        return requestSearch(s);
                    }

                    // Builds the request from the keyword alone and converts it to the map form
                    // that the service method takes.
                    public Observable<SearchAddressResponse> requestSearch(String keyWord){
                        SearchAddressRequest searchRequest = new SearchAddressRequest();
                        searchRequest.setKeyWord(keyWord);
                        return Api.getLineService().searchAddress(searchRequest.toMap());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .subscribe(new Consumer<SearchAddressResponse>() {
                    @Override
                    public void accept(SearchAddressResponse response) throws Exception {
                        // The view may already be detached when the response arrives; in that case
                        // the result is dropped.
                        if (getView() == null) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // Any status other than ApiResponse.OK shows the server's msg text and
                        // leaves the list unchanged.
                        if (response.status == ApiResponse.OK) {
                            List<Address> addressList = response.data.result;
                            //PoiInfo
                            List<PoiInfo> pois =  new ArrayList<PoiInfo>();
                            // Each server Address becomes a PoiInfo so the view gets the map SDK's
                            // POI type, with the district stored in the address field. An empty
                            // result still produces an empty list that is passed to showPoiList.
                            for (Address address: addressList) {
                                PoiInfo poiInfo = new PoiInfo();
                                poiInfo.location = new LatLng(address.lat, address.lng);
                                poiInfo.name = address.name;
                                poiInfo.address = address.district;
                                pois.add(poiInfo);
                            }
                            getView().showPoiList(pois);
                        } else {
                            getView().showToast(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the request, or an exception thrown inside the success
                        // consumer, ends up here and shows the network-error string.
                        if (getView() != null) {
                            getView().showToastResId(R.string.network_error);
                        }
                    }
                });

        // The subscription is also handed to addDisposable of the base presenter, in addition to
        // the field used for cancellation.
        addDisposable(searchSubscription);
    }

    /**
     * Reverse lookup by coordinates. It follows the same flow as searchAddress and fills the same
     * list.
     */
    public void searchAddressByLatLng(LatLng latLng){
        // Cancels only an earlier coordinate lookup. A keyword search still in flight keeps
        // running, and whichever finishes last fills the list.
        if (latLngSubscription != null && !latLngSubscription.isDisposed()) {
            latLngSubscription.dispose();
        }

        latLngSubscription = Observable.just(latLng)
                .switchMap(new Function<LatLng, Observable<SearchAddressResponse>>() {
                    @Override
                    public Observable<SearchAddressResponse> apply(LatLng latLng) throws Exception {
                        return requestSearchByLatLng(latLng);
                    }

                    public Observable<SearchAddressResponse> requestSearchByLatLng(LatLng latLng){
                        SearchAddressByLatlng searchRequest = new SearchAddressByLatlng();
                        // Coordinates are sent as decimal strings; for example, longitude 116.404
                        // becomes "116.404".
                        searchRequest.lng = String.valueOf(latLng.longitude);
                        searchRequest.lat = String.valueOf(latLng.latitude);
                        return Api.getLineService().searchAddressByLatlng(searchRequest.toMap());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread(viewLifecycle))
                .subscribe(new Consumer<SearchAddressResponse>() {
                    @Override
                    public void accept(SearchAddressResponse response) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }

                        if (response.status == ApiResponse.OK) {
                            List<Address> addressList = response.data.result;
                            //PoiInfo
                            List<PoiInfo> addressInfos =  new ArrayList<PoiInfo>();
                            for (Address address: addressList) {
                                PoiInfo info = new PoiInfo();
                                info.location = new LatLng(address.lat, address.lng);
                                info.name = address.name;
                                info.address = address.district;
                                addressInfos.add(info);
                            }
                            getView().showPoiList(addressInfos);
                        } else {
                            getView().showToast(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().showToastResId(R.string.network_error);
                        }
                    }
                });

        addDisposable(latLngSubscription);
    }
}
