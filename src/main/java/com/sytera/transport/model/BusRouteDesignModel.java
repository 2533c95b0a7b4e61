/*
 * Serves route planning as a singleton: it records and reads back start and end address pairs
 * through BusDbDao. It also sends a start-to-end route request to the bus service as an Observable
 * that is not subscribed here.
 */
package com.sytera.transport.model;

import com.sytera.transport.model.api.Api;
import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.model.api.request.GetRouteDesignRequest;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignHistory;
import com.sytera.transport.model.bean.RouteDesignResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusRouteDesignModel {

    private static BusRouteDesignModel sInstance;

    private BusRouteDesignModel() {

    }

    /**
     * Double-checked lazy creation; the inner test under the class lock keeps waiting callers from
     * making a second instance.
     */
    public static BusRouteDesignModel getInstance() {
        if (sInstance == null) {
            synchronized (BusRouteDesignModel.class) {
                if (sInstance == null) {
                    sInstance = new BusRouteDesignModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * 记录设计路线的历史
     */
    public void saveRouteDesignHistory(Address start, Address end) {
        BusDbDao.getInstance().saveRouteDesignHistory(start,end);
    }

    public List<RouteDesignHistory> loadRouteDesignHistory(int limit) {
        List<RouteDesignHistory> histories = new ArrayList<>();
        // The DAO returns a map keyed by string, and only its values are kept, in that map's
        // iteration order; limit is passed through unchanged.
        Set<Map.Entry<String,RouteDesignHistory>> historyEntries = BusDbDao.getInstance().queryLocalDesignHistory(limit).entrySet();
        for (Map.Entry<String,RouteDesignHistory> entry :historyEntries){
            histories.add(entry.getValue());
        }
        return histories;
    }

    public void clearRouteDesignHistory() {
        BusDbDao.getInstance().clearDesignHistory();
    }

    /**
     * Both start and end must be non-null; their coordinates are sent as decimal strings alongside
     * the place names.
     */
    public Observable<RouteDesignResponse> loadRouteDesign(Address start,Address end){
        GetRouteDesignRequest request = new GetRouteDesignRequest();
        request.setEndLat(String.valueOf(end.lat));
        request.setEndLng(String.valueOf(end.lng));
        request.setEndName(end.name);
        request.setStartLat(String.valueOf(start.lat));
        request.setStartLng(String.valueOf(start.lng));
        request.setStartName(start.name);
        return Api.getBusService().loadRouteDesign(request.toMap());
    }
}
