package com.sytera.transport.common.event;

/**
 * Asks LocationService for a new location fix. Posted by the home list on load and refresh.
 */
public class RefreshEvent {
}
