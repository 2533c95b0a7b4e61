/*
 * Holds the fields of a bind or unbind call; deviceId is read once, when the object is built.
 */
package com.sytera.transport.ui.setting;

import com.sytera.transport.util.DeviceIdUtils;

public class BlindRequest {

    public String cardNo;

    public String deviceId = DeviceIdUtils.getDeviceId();

    public String remark = "";
}
