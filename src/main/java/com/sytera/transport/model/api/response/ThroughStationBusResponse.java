/*
 * Reply listing the lines that pass a station; the body maps pass_line_list to BusLineDetail
 * entries.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.BusLineDetail;

import java.util.List;

public class ThroughStationBusResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body {
        @Expose
        @SerializedName("pass_line_list")
        public List<BusLineDetail> throughLineList;
    }
}
