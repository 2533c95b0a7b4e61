/*
 * Parameters for the static information of one line in one direction; lineId goes out as line_id
 * and direction under its own field name.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class GetStaticLindInfoRequest extends BaseParams {

    /**
     * Direction comes before line id here, the reverse of ListBusLineTrailRequest's constructor.
     */
    public GetStaticLindInfoRequest(String direction, String lineId) {
        this.direction = direction;
        this.lineId = lineId;
    }

    /**上下行*/
    @Expose
    public String direction;

    /**线路ID*/
    @Expose
    @SerializedName(value = "line_id")
    public String lineId;
}
