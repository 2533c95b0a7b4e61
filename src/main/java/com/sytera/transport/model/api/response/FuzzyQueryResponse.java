/*
 * Gson target for keyword search. One response carries three independent lists: stations, lines
 * and addresses. Gson leaves a list null when its key is absent, so callers check each list on its
 * own.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLine;
import com.sytera.transport.model.bean.BusStation;

import java.util.List;

public class FuzzyQueryResponse extends ApiResponse {
    @Expose
    public Body data;

    public class Body {
        @Expose
        @SerializedName("station_list")
        public List<BusStation> busStationList;
        /**
         * Each BusLine can hold its own BusLineDetail entries under the detail key.
         */
        @Expose
        @SerializedName("line_list")
        public List<BusLine> lineList;
        @Expose
        @SerializedName("address_list")
        public List<Address> addressList;
    }

}
