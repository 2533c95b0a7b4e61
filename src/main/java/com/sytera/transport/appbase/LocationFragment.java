/*
 * Fragment base wrapping the Baidu LocationClient. startLocation builds and starts one client, and
 * the listener forwards each result to onLocationReceived: a BDLocation for a successful fix, null
 * otherwise. Subclasses must handle null. stopLocation stops and unregisters the client, and
 * onDestroy calls it.
 */
package com.sytera.transport.appbase;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public abstract class LocationFragment<V, T extends BasePresenter<V>> extends LazyLoadFragment<V, T> {

    private LocationClient locationClient;

    protected void startLocation() {
        // A non-null client means one is already running, so repeated calls do nothing until
        // stopLocation clears it.
        if (locationClient == null) {
            // The client is built on the application context rather than the activity.
            locationClient = new LocationClient(getActivity().getApplicationContext());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setOpenGps(true);    //可选gps 默认false，设置是否使用gps
            option.setIgnoreKillProcess(false);    //可选，默认true，定位SDK内部是一个service,并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
            option.setIsNeedAddress(true);      //可选，设置是否需要地址信息，默认不需要
            option.setIsNeedLocationDescribe(true);   //可选  位置语义化结果，默认false
            option.setIsNeedLocationPoiList(true);    //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()获得
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    protected void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        // Reset even when already null, so the next startLocation builds a fresh client with the
        // listener registered again.
        locationClient = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // GPS, cache, offline and network fix types count as success; every other type code is
            // handled as a failure.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeNetWorkLocation:
                    Log.d("lgq", "当前位置: lat = "+location.getLatitude()+" ,lon = "+location.getLongitude());
                    onLocationReceived(location);
                    break;
                default:
                    // Subclasses receive null instead of the failed location, so the failure
                    // reason is only available in the log line below.
                    onLocationReceived(null);
                    Log.d("lgq", "定位失败: "+location.getLocTypeDescription());
                    break;
            }
        }
    };

    public abstract void onLocationReceived(BDLocation location);
}
