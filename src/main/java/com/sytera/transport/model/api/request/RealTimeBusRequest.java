/*
 * Parameters for real-time buses on several lines at once: the constructor turns the list of lines
 * into JSON and URL-encodes it into a single string field sent as wait_line_list.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;
import com.sytera.transport.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RealTimeBusRequest extends BaseParams {


    /**
     * JsonUtils builds the JSON, then URLEncoder escapes it as UTF-8; if the charset is rejected
     * the stack trace is printed and waitLineListJson stays null.
     */
    public RealTimeBusRequest(List<RequestParamsLine> waitLineList) {
        try {
            waitLineListJson = URLEncoder.encode(JsonUtils.toJson(waitLineList),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry of the list; its SerializedName keys become the keys inside the encoded JSON.
     */
    public static class RequestParamsLine {

        /**线路ID*/
        @Expose
        @SerializedName(value = "line_id")
        public String lineID;

        /**请求实时车辆的站点*/
        @Expose
        @SerializedName(value = "wait_station_id")
        public String waitStationId;

        @Expose
        public String direction;
    }

    /**URL编码后的等车线路列表json*/
    @Expose
    @SerializedName(value = "wait_line_list")
    public String waitLineListJson ;
}
