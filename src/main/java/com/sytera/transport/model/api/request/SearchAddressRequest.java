package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.AuthParams;

/**
 * Address search by text: the keyword goes out as keyword.
 */
public class SearchAddressRequest extends AuthParams {
    @Expose
    @SerializedName(value = "keyword")
    public String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
