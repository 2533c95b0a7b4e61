package com.sytera.transport.common.event;

/**
 * Asks LocationService whether a ride is being tracked. It answers with a RideDataResponse.
 */
public class HasSetRideEvent {
}
