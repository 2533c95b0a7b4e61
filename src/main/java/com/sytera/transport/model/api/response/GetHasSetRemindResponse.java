/*
 * Reply to the query for an existing arrival reminder. The nested Data gives the reminder's
 * station index and id, plus a station count that arrives as a string.
 */
package com.sytera.transport.model.api.response;

import com.google.gson.annotations.Expose;
import com.sytera.transport.base.ApiResponse;

public class GetHasSetRemindResponse extends ApiResponse {
    @Expose
    public Data data;

    public class Data {
        @Expose
        public int stationIndex;
        @Expose
        public String stationId;
        @Expose
        public String remindStationNum;

        /**
         * Parses remindStationNum and falls back to -1, because parseInt throws on both null and
         * non-numeric text; "3" gives 3, and "3a" or null give -1.
         */
        public int getRemindStationNum() {
            int stationCount=-1;
            try {
                stationCount=Integer.parseInt(remindStationNum);
            }catch (Exception e){

            }
            return stationCount;
        }
    }
}
