// Plain stand-in for the Baidu location SDK's LocationClient (not the real SDK): a device. On
// start() it reports one fix to its listeners on the main Looper, taken from the system
// properties stub.location.lat / stub.location.lng (default 22.548558, 114.065944) and
// stub.location.type (the location type code, default 161 = network fix; a failure code gives a
// fix without coordinates). Address, city, description and nearby POIs come from the named places
// of the stand-in data file when the option asks for them. start() while started does nothing;
// stop() ends it, and a later start() reports a new fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static final int MAX_POIS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (started) {
                BDLocation location = takeFix();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        }
    };

    public LocationClient(Context context) {
        this(context, new LocationClientOption());
    }

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation takeFix() {
        BDLocation location = new BDLocation(Integer.getInteger("stub.location.type", BDLocation.TypeNetWorkLocation));
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeCacheLocation:
            case BDLocation.TypeOffLineLocation:
            case BDLocation.TypeNetWorkLocation:
                break;
            default:
                return location;
        }
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "22.548558"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "114.065944"));
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.radius = 30f;
        if (option.needAddress || option.needLocationDescribe || option.needPoiList) {
            List<StandInData.Place> places = StandInData.nearest(lat, lng, MAX_POIS);
            if (!places.isEmpty() && option.needAddress) {
                location.addrStr = places.get(0).address;
                location.city = places.get(0).city;
            }
            if (!places.isEmpty() && option.needLocationDescribe) {
                location.semaAptag = "在" + places.get(0).name + "附近";
            }
            if (option.needPoiList) {
                location.poiList = new ArrayList<>();
                for (StandInData.Place place : places) {
                    location.poiList.add(new Poi(place.name));
                }
            }
        }
        return location;
    }
}
