/*
 * Base request parameters with user defaulting to tbus and an empty token; toJsonParams runs
 * onBeforeToJsonParams before serializing, and toMap parses that JSON back into a map that
 * onRequestParamsToMap may then change.
 */
package com.sytera.transport.base;

import com.sytera.transport.util.JsonUtils;

import java.util.Map;

/**
 * 基础请求参数
 */

public class BaseParams {
    @com.google.gson.annotations.Expose
    public String user = "tbus";
    @com.google.gson.annotations.Expose
    public String token = "";

    public String toJsonParams() {
        onBeforeToJsonParams();
        return JsonUtils.toJson(this);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        Map<String, Object> map = JsonUtils.fromJson(toJsonParams(), Map.class);
        onRequestParamsToMap(map);
        return map;
    }

    protected void onBeforeToJsonParams() {

    }

    protected void onRequestParamsToMap(Map<String, Object> map) {

    }
}
