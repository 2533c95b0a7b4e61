/*
 * Request parameters carrying a token and a token-check flag, serialized to JSON or to a map;
 * subclasses add fields and may adjust the data through the two hooks.
 */
package com.sytera.transport.base;

import com.sytera.transport.util.JsonUtils;

import java.util.Map;

/**
 * 鉴权参数
 */
public class AuthParams {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("token")
    public String accessToken = "";
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("t_flag")
    public boolean shouldCheckToken = true;

    public String toJsonParams() {
        onBeforeToJsonParams();
        return JsonUtils.toJson(this);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        // The map is built by parsing the JSON just produced, so it holds the serialized fields
        // before onRequestParamsToMap edits it.
        Map<String, Object> map = JsonUtils.fromJson(toJsonParams(), Map.class);
        onRequestParamsToMap(map);
        return map;
    }

    protected void onBeforeToJsonParams() {

    }

    protected void onRequestParamsToMap(Map<String, Object> map) {

    }
}
