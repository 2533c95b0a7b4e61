/*
 * Common envelope of API replies: status, msg, seq and time carry the reply fields, each marked
 * with Gson's Expose, and the is methods test status against the code constants below.
 */
package com.sytera.transport.base;

/**
 * Base response object
 */
public class ApiResponse {
    /**
     * Codes compared against status; only OK, PARAM_ERROR, AUTH_ERROR and DUPLICATED have a test
     * method in this class.
     */
    public static final int OK = 200;
    public static final int PARAM_ERROR = 400;
    public static final int AUTH_ERROR = 401;
    public static final int TOKEN_ERROR = 402;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int OUT_OF_RANGE = 413;
    public static final int DUPLICATED = 409;
    public static final int STATUS_ERROR = 410;
    public static final int SYSTEM_ERROR = 500;
    public static final int OTHER_ERROR = 444;

    @com.google.gson.annotations.Expose
    public int status;

    @com.google.gson.annotations.Expose
    public String msg;

    @com.google.gson.annotations.Expose
    public String seq;

    @com.google.gson.annotations.Expose
    public String time;

    public boolean isResponseOK() {
        return status == OK;
    }

    public boolean isParamError() {
        return status == PARAM_ERROR;
    }

    public boolean isAuthError() {
        return status == AUTH_ERROR;
    }

    public boolean isDuplicate() {
        return status == DUPLICATED;
    }
}
