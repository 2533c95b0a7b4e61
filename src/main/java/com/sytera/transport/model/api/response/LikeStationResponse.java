/*
 * Reply of the similar-station lookup; data holds the matched stations read from the station_list
 * key.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public class LikeStationResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body{
        @Expose
        @SerializedName("station_list")
        public List<BusStation> likeStations;
    }
}
