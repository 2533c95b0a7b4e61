/*
 * Authenticated parameters for removing a reminder, picked out by the push id and the line
 * direction key sent as push_id and line_id_dir.
 */
package com.sytera.transport.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytera.transport.base.AuthParams;

public class DeleteRemindRequest extends AuthParams {


    /**
     * Both values are stored as given; nothing here checks for null or empty.
     */
    public DeleteRemindRequest(String pushId, String lineIdDir) {
        this.pushId = pushId;
        this.lineIdDir = lineIdDir;
    }

    @Expose
    @SerializedName(value = "push_id")
    public String pushId;

    @Expose
    @SerializedName(value = "line_id_dir")
    public String lineIdDir;

}
