/*
 * Reply of the nearest-bus query that BusService.getRealTimeInfo sends; result_list yields
 * BusLineDetail entries, whose nearest_bus_list holds the buses.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusLineDetail;

import java.util.List;

public class ListRealTimeInfoResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body {
        @Expose
        @SerializedName("result_list")
        public List<BusLineDetail> busLineDetails;
    }
}
