/*
 * Gson-mapped view of one direction of a line: terminals, timetable, fare, next station, stops and
 * nearest buses, plus fields such as favoriteType and localSaveId that have no JSON key mapping.
 * It implements Serializable. The helper methods build keys from lineId and direction, and join
 * the two terminal names.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusLineDetail implements Serializable {


    /**
     * Two direction codes kept as strings.
     */
    public static final String UP = "01";
    public static final String DOWN = "02";

    @Expose
    @SerializedName("line_id")
    public String lineId;
    @Expose
    public String direction;
    @Expose
    @SerializedName("line_name")
    public String lineName;
    @Expose
    @SerializedName("start_station")
    public String startStation;
    @Expose
    @SerializedName("end_station")
    public String endStation;
    @Expose
    @SerializedName("start_time")
    public String startTime;
    @Expose
    @SerializedName("end_time")
    public String endTime;
    @Expose
    @SerializedName("next_station_name")
    public String nextStationName;
    @Expose
    @SerializedName("next_station_id")
    public String nextStationId;
    @Expose
    public String fare;
    @Expose
    @SerializedName("nearest_bus_list")
    public List<RealTimeBus> realTimeBuses;
    @Expose
    @SerializedName("station_list")
    public List<BusStation> busStations;
    @Expose
    public byte[] busStationListStr;
    @Expose
    public int favoriteType;

    @Expose
    public String localSaveId;

    @Expose
    @SerializedName("org")
    public String org;

    /**
     * Lazily sets localSaveId to lineId followed by direction, so "12" and "01" give "1201". The
     * value is cached and kept even if lineId or direction change later, and a null part appears
     * as the text "null".
     */
    public String getLocalSaveId(){
        if (localSaveId==null){
            localSaveId=lineId+direction;
        }
        return localSaveId;
    }

    /**
     * Joins the terminal names with a hyphen, e.g. "A" and "B" give "A-B"; a null name prints as
     * "null".
     */
    public String getStationStr(){
        return startStation+"-"+endStation;
    }

    /**
     * Same pair as the save id but separated by an underscore, so "12" and "01" give "12_01".
     */
    public String getLineIdWithDir(){
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(lineId).append("_").append(direction);
        return stringBuilder.toString();
    }

}
