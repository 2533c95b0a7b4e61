/*
 * Parameters for planning a route between two points, each given by latitude, longitude and
 * display name, all as strings. It can be filled either through the six-argument constructor or
 * through the no-argument constructor followed by the setters, which only assign fields.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class GetRouteDesignRequest extends BaseParams {

    /**
     * 起点
     */
    @Expose
    @SerializedName(value = "start_lat")
    public String startLat;
    @Expose
    @SerializedName(value = "start_lng")
    public String startLng;

    /**
     * 终点
     */
    @Expose
    @SerializedName(value = "end_lat")
    public String endLat;
    @Expose
    @SerializedName(value = "end_lng")
    public String endLng;

    @Expose
    @SerializedName(value = "start_name")
    public String startName;
    @Expose
    @SerializedName(value = "end_name")
    public String endName;

    /**
     * End coordinates come first here, then start coordinates, then the two names; passing start
     * values first would send them under end_lat and end_lng.
     */
    public GetRouteDesignRequest(String endLat, String endLng, String startLat, String startLng, String startName, String endName) {
        this.endLat = endLat;
        this.endLng = endLng;
        this.startLat = startLat;
        this.startLng = startLng;
        this.startName = startName;
        this.endName = endName;
    }


    /**
     * Leaves every field null; nothing here checks that the setters were called before the request
     * is sent.
     */
    public GetRouteDesignRequest() {
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }
}
