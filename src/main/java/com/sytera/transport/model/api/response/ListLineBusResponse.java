/*
 * Real-time view of one line. The body carries the live buses and two traffic lists: one entry per
 * route point, and one list of colour strings.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.RealTimeBus;
import com.sytera.transport.model.bean.Traffic;

import java.util.List;

public class ListLineBusResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body {
        @Expose
        @SerializedName("line_bus_list")
        public List<RealTimeBus> realTimeBuses;
        /**
         * Read as Traffic here, whereas BusLineTrailResponse reads the same key as RouteNode.
         */
        @Expose
        @SerializedName("line_point_list")
        public List<Traffic> nodeTraffics;
        @Expose
        @SerializedName("line_traffic_list")
        public List<String> trafficColors;
    }
}
