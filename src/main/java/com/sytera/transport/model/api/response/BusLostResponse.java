/*
 * Response of the bus-lost call in AuthService; its data is a single Entry carrying a title and a
 * url.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.Entry;

public class BusLostResponse extends ApiResponse{
    @Expose
    public Entry data;
}
