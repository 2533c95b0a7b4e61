/*
 * Lists the three kinds of query: address, station and line.
 */
package com.sytera.transport.query;

public enum QueryType {
    ADDRESS,
    STATION,
    LINE
}
