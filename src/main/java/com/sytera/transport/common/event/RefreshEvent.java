/*
 * Field-less event; posting it carries meaning through its type alone.
 */
package com.sytera.transport.common.event;

public class RefreshEvent {
}
