/*
 * One traffic entry on a line, holding a colour and an index, both as strings.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;

public class Traffic {

    @Expose
    public String color;

    @Expose
    public String index;
}
