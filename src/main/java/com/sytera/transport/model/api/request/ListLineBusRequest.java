/*
 * Parameters for the buses on one line direction together with a waiting station id; all three are
 * strings.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class ListLineBusRequest extends BaseParams {

    /**
     * Argument order is direction, line id, then waiting station id.
     */
    public ListLineBusRequest(String direction, String lineId, String waitStationId) {
        this.direction = direction;
        this.lineId = lineId;
        this.waitStationId = waitStationId;
    }

    /**上下行*/
    @Expose
    @SerializedName(value = "direction")
    public String direction;

    /**线路ID*/
    @Expose
    @SerializedName(value = "line_id")
    public String lineId;

    /**
     * Sent as wait_sta_id, a shorter key than the wait_station_id used by RealTimeRequest.
     */
    @Expose
    @SerializedName(value = "wait_sta_id")
    public String waitStationId;


}
