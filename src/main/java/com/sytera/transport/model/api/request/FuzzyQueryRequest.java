/*
 * Parameters for a fuzzy keyword search; the keyword and the result limit go out under the keys
 * keyword and max_count.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.BaseParams;

/**
 * 模糊搜索接口*/

public class FuzzyQueryRequest extends BaseParams {
    /**
     * maxCount is a string, so a numeric limit must be passed already converted, for example "10".
     */
    public FuzzyQueryRequest(String keyWord, String maxCount) {
        this.keyWord = keyWord;
        this.maxCount = maxCount;
    }

    /**
     * 查询关键字
     */
    @Expose
    @SerializedName(value = "keyword")
    public String keyWord;

    /**
     * 最大返回结果
     */
    @Expose
    @SerializedName(value = "max_count")
    public String maxCount;

}
