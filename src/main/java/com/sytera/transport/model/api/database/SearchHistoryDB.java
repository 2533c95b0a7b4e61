package com.sytera.transport.model.api.database;

/**
 * Column names for the search history table, whose _id key autoincrements, plus the values stored
 * in QUERY_TYPE.
 */
public interface SearchHistoryDB {
    String TABLE_NAME = "search_history";
    String ID = "_id";
    String INSERT_TIME = "insert_time";
    String QUERY_TYPE = "query_type";
    String QUERY_KEY_WORD = "query_key_word";
    String HISTORY_DATA = "history_data";

    /**
     * QUERY_TYPE values marking whether a saved search was for a station, a line or an address.
     */
    public static final String TYPE_STATION = "bus_station";
    public static final String TYPE_LINE = "bus_line";
    public static final String TYPE_ADDRESS = "address";
}
