/*
 * Reply of the trip-estimate call: flags for having reached the stop and for reminding, the
 * remaining stations as strings, the remaining distance and the expected time.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;

import java.util.List;

public class TakeBusResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body{
        @Expose
        @SerializedName("is_reach_station")
        public boolean hasReachStation;

        /**
         * Gson sets these booleans from JSON true or false; a missing key leaves false.
         */
        @Expose
        @SerializedName("is_remind")
        public boolean shouldRemid;

        @Expose
        @SerializedName("left_station_list")
        public List<String> leftStationList;

        @Expose
        @SerializedName("left_distance")
        public double distance;

        @Expose
        @SerializedName("expect_time_cost")
        public int timeCost;
    }
}
