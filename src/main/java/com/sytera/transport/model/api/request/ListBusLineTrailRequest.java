/*
 * Parameters for the trail of one line in one direction, sent as line_id and direction.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class ListBusLineTrailRequest extends BaseParams {

    /**
     * Line id comes first here, unlike GetStaticLindInfoRequest, where direction leads.
     */
    public ListBusLineTrailRequest(String lineId, String direction) {
        this.lineId = lineId;
        this.direction = direction;
    }

    @Expose
    @SerializedName(value = "line_id")
    public String lineId;

    @Expose
    public String direction;
}
