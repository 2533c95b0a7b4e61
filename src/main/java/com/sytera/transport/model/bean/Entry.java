/*
 * Title and url pair that the bus-lost response returns, alongside three int type codes: 0, 1 and
 * 2.
 */
package com.sytera.transport.model.bean;

import com.google.gson.annotations.Expose;

public class Entry {

    public static final int TYPE_ROUTE=0;
    public static final int TYPE_ELEC=1;
    public static final int TYPE_WEB=2;

    @Expose
    public String title;
    @Expose
    public String url;


}
