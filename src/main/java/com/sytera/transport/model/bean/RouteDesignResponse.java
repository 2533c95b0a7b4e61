/*
 * Reply of the route-planning call; data holds the candidate schemes under scheme_list, each a
 * RouteDesignResult.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;

import java.util.List;

public class RouteDesignResponse extends ApiResponse {
    @Expose
    @SerializedName("data")
    public Body data;

    public class Body {
        @Expose
        @SerializedName("scheme_list")
        public List<RouteDesignResult> designResults;
    }
}
