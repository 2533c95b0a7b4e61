/*
 * Plain holder for a card number, a device number and a status string. The constructor sets all
 * three to empty text, so a fresh instance has no null fields.
 */
package com.sytera.transport.model.bean;

public class Blind {
    /**
     * Two status strings that the status field can hold.
     */
    public static final String CHECKING = "checking";
    public static final String SUCCEED = "succeed";

    public Blind(){
        cardNo = "";
        deviceNo = "";
        status = "";
    }

    public String cardNo;
    public String deviceNo;
    public String status;
}
