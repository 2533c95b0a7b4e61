/*
 * Request for stations around a point, filled through setters and sent with the fields of
 * BaseParams.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

/**
 * Stations around a point: lat, lng, coordinate_kind and radius (metres).
 */
public class SearchNearbyStationRequest extends BaseParams {
    @Expose
    public String lat;
    @Expose
    public String lng;
    @Expose
    @SerializedName(value = "coordinate_kind")
    public String coordinateKind;
    /**
     * All four fields are strings, so the caller formats numbers itself, for example a radius of
     * 500 metres as "500".
     */
    @Expose
    public String radius;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setCoordinateKind(String coordinateKind) {
        this.coordinateKind = coordinateKind;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
