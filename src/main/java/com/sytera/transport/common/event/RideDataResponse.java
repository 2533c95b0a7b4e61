package com.sytera.transport.common.event;

import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.TakeBusResponse;

/**
 * LocationService's answer to HasSetRideEvent. riding means a ride is being tracked; then the
 * line and the boarding and alighting stations are those of the ride. The service sends no arrival
 * info, so body stays null and the screen waits for the next TakeBusResponse.
 */
public class RideDataResponse {
    private boolean riding;
    private BusLineDetail lineDetail;
    private BusStation boardStation;
    private BusStation offStation;
    private TakeBusResponse.Body body;

    public boolean isRiding() {
        return riding;
    }

    public void setRiding(boolean riding) {
        this.riding = riding;
    }

    public BusLineDetail getLineDetail() {
        return lineDetail;
    }

    public void setLineDetail(BusLineDetail lineDetail) {
        this.lineDetail = lineDetail;
    }

    public BusStation getBoardStation() {
        return boardStation;
    }

    public void setBoardStation(BusStation boardStation) {
        this.boardStation = boardStation;
    }

    public BusStation getOffStation() {
        return offStation;
    }

    public void setOffStation(BusStation offStation) {
        this.offStation = offStation;
    }

    public TakeBusResponse.Body getBody() {
        return body;
    }
}
