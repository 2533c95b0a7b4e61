/*
 * Parameters for a bus ride from a boarding station to an alighting station on one line direction,
 * with the boarding coordinates. Unlike the other requests here, lng and lat are doubles, so an
 * unset coordinate is 0.0 rather than null.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class TakeBusRequest extends BaseParams {

    /**
     * 上车站点
     */
    @Expose
    @SerializedName(value = "on_station_id")
    public String onStationId;
    /**
     * 上车站点lng
     */
    @Expose
    public double lng;
    /**
     * 上车站点lat
     */
    @Expose
    public double lat;

    /**
     * 下车站点code
     */
    @Expose
    @SerializedName(value = "off_station_id")
    public String offStationId;

    /**
     * 线路code
     */
    @Expose
    @SerializedName(value = "line_id")
    public String lineId;

    /**
     * 线路方向
     */
    @Expose
    public String direction;

    /**
     * The setters only assign fields; with no constructor, each value must be set before the
     * request is sent.
     */
    public void setOnStationId(String onStationId) {
        this.onStationId = onStationId;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setOffStationId(String offStationId) {
        this.offStationId = offStationId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
