/*
 * Gson-mapped line from keyword search, holding its id, name, a realtime flag kept as a string,
 * and its per-direction details.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusLine {
    @Expose
    @SerializedName("line_id")
    public String lineId;
    @Expose
    @SerializedName("line_name")
    public String lineName;
    @Expose
    @SerializedName("is_realtime")
    public String isRealTime;
    @Expose
    @SerializedName("detail")
    public List<BusLineDetail> busLineDetails;

    /**
     * Converts the string flag to a boolean. parseBoolean is true only for "true" in any letter
     * case and never throws, so null, "1" or "yes" all give false.
     */
    public boolean isRealTime(){
        boolean realTime=false;
        if (isRealTime!=null){
            try {
                realTime=Boolean.parseBoolean(isRealTime);
            }catch (Exception e){

            }
        }
        return realTime;
    }
}
