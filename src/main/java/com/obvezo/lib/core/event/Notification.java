/*
 * Immutable pair of an int type and an untyped data payload, both fixed when it is constructed.
 */
package com.obvezo.lib.core.event;

public class Notification {
    private final int type;
    private final Object data;

    public Notification(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
