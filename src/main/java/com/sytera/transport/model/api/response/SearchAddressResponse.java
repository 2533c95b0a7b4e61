/*
 * Reply shared by both address searches in LineService, by keyword and by coordinate; data.result
 * holds the matching Address entries.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.Address;

import java.util.List;

public class SearchAddressResponse extends ApiResponse {
    @Expose
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("result")
        public List<Address> result;
    }
}
