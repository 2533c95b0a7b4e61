/*
 * Gson-mapped live bus on a line. It holds the bus's position, its distance to a stop counted in
 * stations, metres and seconds, GPS and predicted time strings, a delay and an order.
 * getStationIndex normalises the raw position key.
 */
package com.sytera.transport.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RealTimeBus {
    @Expose
    @SerializedName("bus_id")
    public String busId;
    @Expose
    public double lat;
    @Expose
    public double lng;

    /**
     * Counted in stations, while distance below is in metres per its key.
     */
    @Expose
    @SerializedName("dis_by_sta_count")
    public int distanceStations;

    @Expose
    @SerializedName("dis_by_metre")
    public double distance;

    @Expose
    @SerializedName("time_cost")
    public int distanceTime;

    /**
     * Either a single index or two indexes joined by ">", as the trailing sample shows.
     */
    @Expose
    @SerializedName("pos_by_sta_index")
    public String currentStationIndex;//11000307>10010364

    @Expose
    @SerializedName("pos_by_sta_name")
    public String currentStationName;

    @Expose
    @SerializedName("next_station")
    public String nextStationName;

    @Expose
    @SerializedName("gps_time")
    public String gpsTime;

    @Expose
    @SerializedName("predict_time")
    public String predictTime;

    @Expose
    @SerializedName("delay_time")
    public int delayTime;

    @Expose
    @SerializedName("order")
    public int order;

    /**
     * Returns "-1" when no position is given. A value holding ">" is cut before the first ">" and
     * gets "-5" appended, so "11000307>10010364" gives "11000307-5". A value without ">" is
     * returned unchanged.
     */
    public String getStationIndex() {
        String stationIndex = "-1";
        if (!TextUtils.isEmpty(currentStationIndex)) {
            if (currentStationIndex.contains(">")) {
                stationIndex = currentStationIndex.substring(0, currentStationIndex.indexOf(">")) + "-5";
            } else {
                stationIndex = currentStationIndex;
            }
        }
        return stationIndex;
    }
}
