package com.sytera.transport.base;

import com.sytera.transport.util.JsonUtils;

import java.util.Map;

/**
 * 鉴权参数
 */
public class AuthParams {
    @com.a.a.a.a_2
    @com.a.a.a.c_2(a = "token")
    public String accessToken = "";
    @com.a.a.a.a_2
    @com.a.a.a.c_2(a = "t_flag")
    public boolean shouldCheckToken = true;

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
