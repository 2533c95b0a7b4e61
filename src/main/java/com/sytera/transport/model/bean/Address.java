/*
 * Gson-mapped place from address or keyword search: district, name, detail text read from
 * detail_address, and a longitude and latitude pair.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {
    @Expose
    public String district;
    @Expose
    public String name;
    @Expose
    @SerializedName("detail_address")
    public String addressDetail;
    @Expose
    public double lng;
    @Expose
    public double lat;
}
