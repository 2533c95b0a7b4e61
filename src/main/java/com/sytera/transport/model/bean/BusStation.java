/*
 * Gson-mapped stop with an id, a name, an optional direction label, coordinates and a distance,
 * plus two boolean flags that carry no @Expose.
 */
package com.sytera.transport.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusStation implements Serializable {
    @Expose
    @SerializedName("station_id")
    public String stationdId;
    @Expose
    @SerializedName("station_name")
    public String stationName;

    @Expose
    @SerializedName("station_direction")
    public String direction;

    @Expose
    public double lat;

    @Expose
    public double lng;

    @Expose
    public double distance;

    /**
     * Starts false; isEnable below also starts false, the Java default.
     */
    public boolean isSelected = false;

    //站点信息的临时数据
    public boolean isEnable;


    /**
     * Appends the direction in parentheses only when it is non-empty, so "Park" and "North" give
     * "Park(North)"; a null stationName prints as "null".
     */
    public String getStationNameWithDirection() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(stationName);
        if (!TextUtils.isEmpty(direction)) {
            stringBuilder.append("(").append(direction).append(")");
        }
        return stringBuilder.toString();
    }
}
