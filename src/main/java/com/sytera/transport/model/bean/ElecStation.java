/*
 * Deprecated Gson mapping of a station whose JSON uses short sta-prefixed keys for id, name, index
 * and coordinates. Three fields without @Expose hold a colour, a selection flag and an enabled
 * flag.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class ElecStation {
    @Expose
    @SerializedName("staId")
    public String stationId;
    @Expose
    @SerializedName("staName")
    public String stationName;
    @Expose
    @SerializedName("staIndex")
    public int stationIndex;
    @Expose
    @SerializedName("staLng")
    public double stationLng;
    @Expose
    @SerializedName("staLat")
    public double stationLat;

    /**
     * Starts null; isSelected starts false.
     */
    public String myColor;
    public boolean isSelected = false;
    //站点信息的临时数据
    public boolean isEnable;


}
