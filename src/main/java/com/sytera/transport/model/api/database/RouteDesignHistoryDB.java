/*
 * Column names for the route design history table, which BusDBHelper creates both on a fresh
 * install and when upgrading from version 1; its _id key is declared there, not here.
 */
package com.sytera.transport.model.api.database;

/**
 * 路线设计历史记录db
 */

public interface RouteDesignHistoryDB {
    String TABLE_NAME = "route_design_history";

    /**起点名字*/
    String START_ADDRESS_NAME = "start_address_name";

    /**终点名字*/
    String END_ADDRESS_NAME = "end_address_name";

    /**起点DATA*/
    String START_ADDRESS_DATA = "start_address_data";

    /**终点DATA*/
    String END_ADDRESS_DATA = "end_address_data";

    /**插入时间*/
    String INSERT_TIME = "insert_time";

}
