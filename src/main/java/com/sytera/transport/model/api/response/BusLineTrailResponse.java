/*
 * Gson target for the line-trail endpoint. Its data holds the stations along a line and the route
 * points of that line.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RouteNode;

import java.util.List;

public class BusLineTrailResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body {
        @Expose
        @SerializedName("line_station_list")
        public List<BusStation> stations;

        /**
         * The same JSON key is read as Traffic in ListLineBusResponse; here each point becomes a
         * RouteNode with an order and coordinates.
         */
        @Expose
        @SerializedName("line_point_list")
        public List<RouteNode> routeNodes;
    }
}
