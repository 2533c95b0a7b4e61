// Plain stand-in for the Baidu map SDK's GeoCoder (not the real SDK): reverse geocoding answers
// the nearest named places of the stand-in data file, nearest first, with the nearest one's
// address, delivered to the listener on the main Looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final int MAX_POIS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> pois = new ArrayList<>();
                for (StandInData.Place place : StandInData.nearest(location.latitude, location.longitude, MAX_POIS)) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = place.name;
                    poi.address = place.address;
                    poi.location = new LatLng(place.lat, place.lng);
                    pois.add(poi);
                }
                String address = pois.isEmpty() ? null : pois.get(0).address;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(location, address, pois));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
