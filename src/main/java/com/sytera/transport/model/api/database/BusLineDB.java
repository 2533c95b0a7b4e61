/*
 * Column names and favorite type codes for the favorite lines table that BusDBHelper creates; each
 * name is used directly as an SQL identifier there.
 */
package com.sytera.transport.model.api.database;

/**
 * 收藏公交线路数据库表
 */
public interface BusLineDB {
	String TABLE_NAME = "favorite_line";
	String ID = "_id";
	/**线路名*/
	String NAME = "name";
	
	/**
	 * Text primary key of the table, so rows are told apart by this value rather than by the line
	 * id column.
	 */
	String LOCAL_SAVE_ID = "local_save_id";
	
	/**开始*/
	String START_STATION = "start_station";
	
	/**结束*/
	String END_STATION = "end_station";
	
	/**首发时间*/
	String START_TIME ="start_time";
	
	/**末发时间*/
	String END_TIME = "end_time";
	
	/**方向*/
	String DIRECTION = "direction";
	
	/**快捷类型 1是普通 2是家 3是公司 4不显示到快捷区*/
	String FAVORITE_TYPE = "favorite_type";
	
	/**开启次数*/
	String OPEN_TIMES = "open_times";
	
	/**站点数组*/
	String STATION_LIST = "station_list";
	
	/**数据修改更新的时间戳*/
	String UPDATE_TIME = "update_time";
	
	/**
	 * The values stored in FAVORITE_TYPE, matching the codes in that column's comment.
	 */
	static final int TYPE_NORMAL = 1;
	static final int TYPE_HOME = 2;
	static final int TYPE_COMPANY = 3;
	static final int TYPE_NONE = 4;
}
