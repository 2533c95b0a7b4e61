/*
 * Receives each location result from the client, moves it onto the main thread, and there updates
 * the map's location dot and frames the map on the first result. It then finds the line station
 * nearest the position and asks the presenter for real-time buses at that station. It reads and
 * writes the activity's fields directly. It stops and unregisters the client after each result, so
 * the activity's timer must start it again for the next one.
 */
package com.sytera.transport.ui.linetrail;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.model.bean.BusStation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

final class LocationListenerImpl implements BDLocationListener {
    final ElecLineTrailActivity activity;

    LocationListenerImpl(ElecLineTrailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A newer result cancels an older one still waiting for the main thread, so only the
        // latest is handled.
        if (activity.locationSubscription != null && !activity.locationSubscription.isDisposed()) {
            activity.locationSubscription.dispose();
        }
        activity.locationSubscription = Observable.just(bdLocation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BDLocation>() {
                    @Override
                    public void accept(BDLocation bdLocation) throws Exception {
                        handleLocation(bdLocation);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    final void handleLocation(BDLocation location) {
        // -1 marks that no usable position was found. Only the GPS, cache, offline and network
        // result types replace it.
        double latitude = -1.0;
        double longitude = -1.0;
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeCacheLocation:
            case BDLocation.TypeOffLineLocation:
            case BDLocation.TypeNetWorkLocation:
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                break;
        }
        // When no usable position was found, the dot and the nearest-station search use the
        // fallback coordinate, but currentLatLng keeps its previous value.
        if (longitude == -1 && latitude == -1) {
            // 定位无效时使用默认坐标
            longitude = 114.065944;
            latitude = 22.548558;
        } else {
            activity.currentLatLng = new LatLng(latitude, longitude);
        }

        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null);
        activity.baiduMap.setMyLocationConfigeration(config);

        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
        activity.baiduMap.setMyLocationData(locData);

        if (activity.firstLocate) {
            activity.zoomToFitRoute();

            activity.firstLocate = false;
        }

        if (activity.busLineDetail != null && EmptyUtils.isNotEmpty(activity.busLineDetail.busStations)) {
            // A distance of -1 means no station has been checked yet. Because the test is <=, ties
            // go to the later station: distances 120, 80 and 80 pick the third.
            double distance = -1;
            BusStation nearByStation = null;
            for (int n = 0; n < activity.busLineDetail.busStations.size(); n++) {
                BusStation station = activity.busLineDetail.busStations.get(n);
                double distanceTemp = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(station.lat, station.lng));
                if (distanceTemp <= distance || distance == -1) {
                    distance = distanceTemp;
                    nearByStation = station;
                }
            }
            if (nearByStation != null) {
                // 加载车辆信息
                ((LineTrailPresenter) activity.getPresenter()).loadRealTimeBuses(activity.busLineDetail.lineId, activity.busLineDetail.direction, nearByStation.stationdId);
            }
        }

        // Stopping here makes each timer tick in the activity produce exactly one location result.
        activity.locationClient.stop();
        activity.locationClient.unRegisterLocationListener(this);
    }
}
