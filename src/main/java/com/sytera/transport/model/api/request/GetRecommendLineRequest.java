/*
 * Parameters for recommended lines at a point; with no constructor, callers fill the public
 * fields, and lat and lng keep their field names as JSON keys.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

public class GetRecommendLineRequest  extends BaseParams {

    @Expose
    public String lat;

    @Expose
    public String lng;

    @Expose
    @SerializedName(value = "line_id_list")
    public String lineIdList;
}
