/*
 * Parameters for adding a stop reminder on one line direction, built on the authenticated base
 * parameters. Gson writes each field under its SerializedName key, so the Java field names can
 * change without changing the JSON keys. Every value is a string, including the station index and
 * the station count.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.AuthParams;

public class AddStationRemindRequest extends AuthParams {

    /**
     * The two values the remindType comment lists; remindType should hold one of them.
     */
    public static final String REMIND_TYPE_STATION = "station";
    public static final String REMIND_TYPE_TIME = "time";

    /**
     * 关注类型：station 或 time
     */
    @Expose
    @SerializedName(value = "remind_type")
    public String remindType;

    @Expose
    @SerializedName(value = "push_id")
    public String pushId;

    @Expose
    @SerializedName(value = "line_id_dir")
    public String  lineIdDir;

    @Expose
    @SerializedName(value = "remind_station_index")
    public String remindStationIndex;

    @Expose
    @SerializedName(value = "remind_station_num")
    public String remindStationNum;

    /**
     * Argument order differs from field order: remindType comes third, after lineIdDir, so callers
     * must pass it in that slot.
     */
    public AddStationRemindRequest(String pushId, String lineIdDir, String remindType, String remindStationIndex, String remindStationNum) {
        this.pushId = pushId;
        this.lineIdDir = lineIdDir;
        this.remindType = remindType;
        this.remindStationIndex = remindStationIndex;
        this.remindStationNum = remindStationNum;
    }
}
