/*
 * Authenticated parameters carrying a user id and a point; the id goes out as user_id while lng
 * and lat keep their field names.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.AuthParams;

public class SearchAddressByLatlng extends AuthParams {
    @Expose
    @SerializedName(value = "user_id")
    public String userId;
    @Expose
    public String lng;
    @Expose
    public String lat;
}
