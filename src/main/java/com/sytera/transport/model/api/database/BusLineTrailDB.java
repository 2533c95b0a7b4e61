/*
 * Column names for the cached line trail table; BusDBHelper adds its own _id key and makes
 * LINE_ID_DIR unique.
 */
package com.sytera.transport.model.api.database;

/**缓存线路行驶轨迹*/
public interface BusLineTrailDB {
    String TABLE_NAME = "bus_line_trail";

    /**入库时间*/
    String INSERT_TIME = "insert_time";

    /**线路和方向的标识符*/
    String LINE_ID_DIR = "line_id_dir";

    /**线路站点*/
    String STATION_LIST = "station_list";

    /**线路轨迹点*/
    String LINE_TRAIL_NODE_LIST = "trail_node_list";
}
