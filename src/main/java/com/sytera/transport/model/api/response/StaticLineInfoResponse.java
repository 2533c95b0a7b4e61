/*
 * Reply of the static line-detail query; data is one BusLineDetail directly, with no wrapping body
 * class.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusLineDetail;

public class StaticLineInfoResponse extends ApiResponse {
    @Expose
    public BusLineDetail data;
}
