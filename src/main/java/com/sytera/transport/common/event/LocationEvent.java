package com.sytera.transport.common.event;

import com.baidu.location.BDLocation;

/**
 * A location result posted by LocationService. requestFrom is the "request_from" extra of the
 * start command that asked for it.
 */
public class LocationEvent {
    private boolean success;
    private String requestFrom;
    private BDLocation location;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }
}
