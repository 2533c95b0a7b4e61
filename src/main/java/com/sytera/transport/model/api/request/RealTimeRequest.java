/*
 * Parameters for real-time buses with line, direction and waiting station as separate fields, plus
 * a wait_line_list string field; with no constructor, callers set the public fields directly.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

/**
 * 实时车辆请求*/
public class RealTimeRequest extends BaseParams {

    /**上下行*/
    @Expose
    public String direction;

    /**线路ID*/
    @Expose
    @SerializedName(value = "line_id")
    public String lineID;

    /**
     * Same key, wait_station_id, as in RealTimeBusRequest.RequestParamsLine.
     */
    @Expose
    @SerializedName(value = "wait_station_id")
    public String waitStationId;

    /**实时车辆请求 json的字符串*/
    @Expose
    @SerializedName(value = "wait_line_list")
    public String waitLineListJson ;
}
