package com.sytera.transport.common.event;

/**
 * Ends the ride that LocationService is tracking. Posted by the ride screen and the home list.
 */
public class RideFinishEvent {
}
