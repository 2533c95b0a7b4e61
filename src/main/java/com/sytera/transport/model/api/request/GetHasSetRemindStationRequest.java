/*
 * Authenticated parameters asking which reminder stations are already set for one push id and line
 * direction; it sends the same two keys, push_id and line_id_dir, as DeleteRemindRequest.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.AuthParams;

public class GetHasSetRemindStationRequest extends AuthParams {

    @Expose
    @SerializedName(value = "push_id")
    public String pushId;

    @Expose
    @SerializedName(value = "line_id_dir")
    public String lineIdDir;

    public GetHasSetRemindStationRequest(String pushId, String lineIdDir) {
        this.pushId = pushId;
        this.lineIdDir = lineIdDir;
    }
}
