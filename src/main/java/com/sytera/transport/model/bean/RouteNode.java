/*
 * Gson-mapped point on a line trail: the serialNum key gives its order, plus an id, the line id
 * and coordinates.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteNode {
    @Expose
    @SerializedName("serialNum")
    public int orderBy;

    @Expose
    @SerializedName("id")
    public String nodeId;

    @Expose
    @SerializedName("line_id")
    public String routeId;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    @Expose
    @SerializedName("latitude")
    public double latitude;

}
