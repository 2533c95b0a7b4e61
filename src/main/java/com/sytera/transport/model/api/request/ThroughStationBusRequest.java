/*
 * Parameters carrying a single station id, sent under the key station_id.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class ThroughStationBusRequest extends BaseParams{

    /**
     * The id is stored as given; a null or empty id is not rejected here.
     */
    public ThroughStationBusRequest(String stationId) {
        this.stationId = stationId;
    }


    @Expose
    @SerializedName(value = "station_id")
    public String stationId;

}
