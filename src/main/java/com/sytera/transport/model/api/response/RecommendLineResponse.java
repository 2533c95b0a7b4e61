/*
 * Reply of the recommended-line query. The body lists BusLineDetail entries under pass_line_list,
 * the same key and type ThroughStationBusResponse uses.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusLineDetail;

import java.util.List;

public class RecommendLineResponse extends ApiResponse {
    @Expose
    public Body data;

    /**
     * Declared static, so it can be created without an outer response instance.
     */
    public static class Body {
        @Expose
        @SerializedName("pass_line_list")
        public List<BusLineDetail> passLineList;
    }
}
