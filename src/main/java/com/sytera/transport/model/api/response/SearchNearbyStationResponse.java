/*
 * Reply of the search by location; data gives the search radius, a size value and the nearby
 * stations, each BusStation carrying its own distance.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public class SearchNearbyStationResponse extends ApiResponse {
    public Data data;

    public class Data {
        public double radius;
        public int size;
        @SerializedName("near_station_list")
        public List<BusStation> nearbyStationList;
    }
}
