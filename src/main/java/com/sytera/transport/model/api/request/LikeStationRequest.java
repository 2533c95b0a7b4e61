/*
 * Parameters naming one station by id and by name, sent as station_id and station_name.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class LikeStationRequest extends BaseParams {

    /**
     * Both values are stored as given, with no check for null or empty.
     */
    public LikeStationRequest(String stationId, String stationName) {
        this.stationId = stationId;
        this.stationName = stationName;
    }

    @Expose
    @SerializedName(value = "station_id")
    public String stationId;

    @Expose
    @SerializedName(value = "station_name")
    public String stationName;
}
