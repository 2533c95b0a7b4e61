/*
 * Local SQLite store, reached through one process-wide instance, for four kinds of data: search
 * history, per-line favorite and open-count records, cached bus line trails and route design
 * history. Every method that touches the database opens a handle from the shared BusDBHelper, runs
 * its query or write, and closes that handle before returning. Every public instance method is
 * synchronized, so each check-then-insert-or-update sequence runs without other calls on this DAO
 * in between. Objects are stored as JSON, either as text or as UTF-8 bytes in blob columns, and
 * rows are read back by column position.
 */
package com.sytera.transport.model.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.sytera.transport.base.ApiResponse;
import com.sytera.transport.base.App;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.util.StringFormatUtils;
import com.sytera.transport.model.api.database.BusDBHelper;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLine;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RouteDesignHistory;
import com.sytera.transport.model.bean.RouteNode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusDbDao {

    /**
     * Created once by getInstance and never replaced.
     */
    private static BusDbDao sInstance;

    /**
     * Supplies the database handles; each method closes the handle it opened, while the helper
     * itself lives as long as the singleton.
     */
    private BusDBHelper mDBHelper;

    private BusDbDao() {
        mDBHelper = new BusDBHelper(App.getInstance());
    }

    /**
     * The null test outside the lock skips locking once the instance exists, and the test inside
     * the lock stops two threads that both saw null from each building one.
     */
    public static BusDbDao getInstance() {
        if (sInstance == null) {
            synchronized (BusDbDao.class) {
                if (sInstance == null) {
                    sInstance = new BusDbDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * Upsert keyed on the keyword plus type pair: an existing row gets the new payload and a fresh
     * insert_time, which queryHistory sorts by, instead of a duplicate row being added.
     */
    public synchronized void insertSearchHistory(String key, String type, Object obj) {
        if (existSearchHistory(key, type)) {
            updateSearchHistory(key, type, obj);
        } else {
            insertNewHistory(key, type, obj);
        }
    }

    private void insertNewHistory(String key, String type, Object obj) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("query_key_word", key);
        // The whole object is stored as JSON text, and queryHistory picks the class to parse it
        // into from query_type, so only the types "address", "bus_line" and "bus_station" are ever
        // read back.
        values.put("history_data", JsonUtils.toJson(obj));
        values.put("insert_time", StringFormatUtils.formatDateTime(new Date()));
        values.put("query_type", type);
        db.insert("search_history", null, values);
        db.close();
    }

    private void updateSearchHistory(String key, String type, Object obj) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("query_key_word", key);
        values.put("history_data", JsonUtils.toJson(obj));
        values.put("insert_time", StringFormatUtils.formatDateTime(new Date()));
        values.put("query_type", type);
        db.update("search_history", values,
                "query_key_word=? and query_type=?",
                new String[]{key, type});
        db.close();
    }

    /**
     * True when at least one row matches both keyword and type; the row contents are not read.
     */
    public synchronized boolean existSearchHistory(String key, String type) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query("search_history", null,
                "query_key_word=? and query_type=?",
                new String[]{key, type}, null, null, null);
        boolean exist = cursor.getCount() != 0;
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Returns up to count history objects, newest first, as a raw list that mixes Address, BusLine
     * and BusStation instances.
     */
    public synchronized List queryHistory(int count) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from search_history ORDER BY insert_time DESC", null);
        List list = new ArrayList<>();
        // n counts rows visited, not objects added, so a row with an unknown type or JSON that
        // fails to parse is skipped but still uses up a slot. For count 5 with one bad row among
        // the first five, four objects come back. A count of 0 or less gives an empty list.
        for (int n = 0; cursor.moveToNext() && n < count; n++) {
            // Columns are read by index, 2 for the type and 4 for the JSON, so this depends on the
            // table's column order.
            String type = cursor.getString(2);
            String data = cursor.getString(4);
            switch (type) {
                case "address":
                    try {
                        Address address = JsonUtils.fromJson(data, Address.class);
                        list.add(address);
                    } catch (Exception e) {

                    }
                    break;
                case "bus_line":
                    try {
                        BusLine line = JsonUtils.fromJson(data, BusLine.class);
                        list.add(line);
                    } catch (Exception e) {

                    }
                    break;
                case "bus_station":
                    try {
                        BusStation station = JsonUtils.fromJson(data, BusStation.class);
                        list.add(station);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Fills favoriteType for each line whose localSaveId is still empty, changing the passed
     * objects and returning the same list; lines that already carry a localSaveId are left
     * untouched.
     */
    public synchronized List<BusLineDetail> queryLocalThroughList(List<BusLineDetail> detailList) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        for (BusLineDetail busLineDetail : detailList) {
            if (EmptyUtils.isEmpty(busLineDetail.localSaveId)) {
                // The key is the plain concatenation of line id and direction; for example, lineId
                // "L5" with direction "1" gives "L51". It is also written back onto the object.
                busLineDetail.localSaveId = busLineDetail.lineId + busLineDetail.direction;
                Cursor cursor = db.rawQuery("select favorite_type from favorite_line where local_save_id=?",
                        new String[]{busLineDetail.localSaveId});
                // A missing row, an empty stored value or a value that is not an integer all fall
                // back to 4.
                if (cursor.moveToNext()) {
                    String type = cursor.getString(0);
                    if (EmptyUtils.isEmpty(type)) {
                        busLineDetail.favoriteType = 4;
                    } else {
                        try {
                            busLineDetail.favoriteType = Integer.parseInt(type);
                        } catch (Exception e) {
                            busLineDetail.favoriteType = 4;
                        }
                    }
                } else {
                    busLineDetail.favoriteType = 4;
                }
                cursor.close();
            }
        }
        db.close();
        return detailList;
    }

    /**
     * On an existing row only favorite_type and update_time change; a new row gets the full line
     * description and an open count of 1.
     */
    public synchronized void insertOrUpdateLineFavoriteType(BusLineDetail busLineDetail) {
        if (hasLineDetailRecord(busLineDetail)) {
            updateLineFavoriteType(busLineDetail);
        } else {
            insertNewLine(busLineDetail);
        }
    }

    private void updateLineFavoriteType(BusLineDetail busLineDetail) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("favorite_type", busLineDetail.favoriteType);
        values.put("update_time", System.currentTimeMillis());
        db.update("favorite_line", values, "local_save_id=?",
                new String[]{busLineDetail.getLocalSaveId()});
        db.close();
    }

    private void insertNewLine(BusLineDetail busLineDetail) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("direction", busLineDetail.direction);
        values.put("end_station", busLineDetail.endStation);
        values.put("end_time", busLineDetail.endTime);
        values.put("favorite_type", busLineDetail.favoriteType);
        // The line id goes into _id, while the id-plus-direction key goes into local_save_id,
        // which the single-line lookups and updates in this class match on.
        values.put("_id", busLineDetail.lineId);
        values.put("local_save_id", busLineDetail.getLocalSaveId());
        values.put("name", busLineDetail.lineName);
        // Inserting counts as the first open, so addBusOpenTimes continues counting from 1.
        values.put("open_times", 1);
        values.put("start_station", busLineDetail.startStation);
        values.put("start_time", busLineDetail.startTime);
        values.put("station_list", busLineDetail.busStationListStr);
        values.put("update_time", System.currentTimeMillis());
        db.insert("favorite_line", null, values);
        db.close();
    }

    /**
     * Returns 0 when no row exists or when the stored count is empty or not numeric; the value is
     * read as text and then parsed.
     */
    public synchronized int getLineOpenTimes(BusLineDetail lineDetail) {
        int times = 0;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select open_times from favorite_line where local_save_id=?",
                new String[]{lineDetail.getLocalSaveId()});
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if (EmptyUtils.isNotEmpty(data)) {
                try {
                    times = Integer.parseInt(data);
                } catch (Exception e) {

                }
            }
        }
        cursor.close();
        db.close();
        return times;
    }

    public synchronized boolean hasLineDetailRecord(BusLineDetail lineDetail) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from favorite_line where local_save_id=?",
                new String[]{lineDetail.getLocalSaveId()});
        boolean exist = cursor.getCount() != 0;
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Matches favorite_type exactly, newest update first; unlike queryLineByOpenTime, no station
     * data is loaded.
     */
    public synchronized List<BusLineDetail> queryLineByType(int type) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from favorite_line where favorite_type=? ORDER BY update_time desc",
                new String[]{String.valueOf(type)});
        List<BusLineDetail> detailList = new ArrayList<>();
        while (cursor.moveToNext()) {
            BusLineDetail busLineDetail = new BusLineDetail();
            // Fields are filled by column position. The same mapping is repeated in
            // queryLineByOpenTime and queryAllFavoriteLine, so all three must change together with
            // the table layout.
            busLineDetail.localSaveId = cursor.getString(0);
            busLineDetail.lineId = cursor.getString(1);
            busLineDetail.lineName = cursor.getString(2);
            busLineDetail.startStation = cursor.getString(3);
            busLineDetail.endStation = cursor.getString(4);
            busLineDetail.startTime = cursor.getString(5);
            busLineDetail.endTime = cursor.getString(6);
            busLineDetail.direction = cursor.getString(7);
            busLineDetail.favoriteType = cursor.getInt(8);
            detailList.add(busLineDetail);
        }
        cursor.close();
        db.close();
        return detailList;
    }

    /**
     * Returns at most limit of the most recently updated lines, whatever their favorite type, with
     * the saved station list decoded.
     */
    public synchronized List<BusLineDetail> queryLineByOpenTime(int limit) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from favorite_line ORDER BY update_time desc", null);
        List<BusLineDetail> detailList = new ArrayList<>();
        // getPosition is tested after moveToNext, so rows at positions 0 to limit-1 are taken. For
        // limit 3, the fourth move lands on position 3 and ends the loop.
        while (cursor.moveToNext() && cursor.getPosition() < limit) {
            BusLineDetail busLineDetail = new BusLineDetail();
            busLineDetail.localSaveId = cursor.getString(0);
            busLineDetail.lineId = cursor.getString(1);
            busLineDetail.lineName = cursor.getString(2);
            busLineDetail.startStation = cursor.getString(3);
            busLineDetail.endStation = cursor.getString(4);
            busLineDetail.startTime = cursor.getString(5);
            busLineDetail.endTime = cursor.getString(6);
            busLineDetail.direction = cursor.getString(7);
            busLineDetail.favoriteType = cursor.getInt(8);
            // Column 10 holds the station list as UTF-8 JSON bytes. A decoding failure is logged
            // and leaves busStations unset, but the line is still returned.
            busLineDetail.busStationListStr = cursor.getBlob(10);
            if (busLineDetail.busStationListStr != null) {
                try {
                    busLineDetail.busStations = JsonUtils.fromJson(new String(busLineDetail.busStationListStr, "utf-8"),
                            new TypeToken<List<BusStation>>(){});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            detailList.add(busLineDetail);
        }
        cursor.close();
        db.close();
        return detailList;
    }

    /**
     * Also bumps update_time, which moves the line up in the queries ordered by update_time.
     */
    public synchronized void updateLineStationList(BusLineDetail lineDetail) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("station_list", lineDetail.busStationListStr);
        values.put("update_time", System.currentTimeMillis());
        db.update("favorite_line", values, "local_save_id=?", new String[]{lineDetail.getLocalSaveId()});
        db.close();
    }

    /**
     * Records one more opening of a line: an existing row gets its count and update_time bumped,
     * otherwise the line is inserted with a count of 1.
     */
    public synchronized void updateLineOpenTimes(BusLineDetail lineDetail) {
        if (hasLineDetailRecord(lineDetail)) {
            addBusOpenTimes(lineDetail);
        } else {
            insertNewLine(lineDetail);
        }
    }

    /**
     * Read-then-write increment, so a stored 3 becomes 4. The synchronized caller keeps other
     * calls on this DAO from running between the read and the update. If no row is found, nothing
     * is written.
     */
    private void addBusOpenTimes(BusLineDetail lineDetail) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select open_times from favorite_line where local_save_id =?",
                new String[]{lineDetail.getLocalSaveId()});
        if (cursor.moveToNext()) {
            int times = cursor.getInt(0);
            ContentValues values = new ContentValues();
            values.put("open_times", times + 1);
            values.put("update_time", System.currentTimeMillis());
            db.update("favorite_line", values, "local_save_id=?",
                    new String[]{lineDetail.getLocalSaveId()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns 4 for a null line, for no matching row and for a stored 0; any other stored value is
     * returned as is.
     */
    public synchronized int getLineFavoriteType(BusLineDetail lineDetail) {
        if (lineDetail == null) {
            return 4;
        }
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select favorite_type from favorite_line where local_save_id =?",
                new String[]{lineDetail.getLocalSaveId()});
        int favoriteType = 4;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int storedType =  cursor.getInt(0);
                if (storedType != 0) {
                    favoriteType = storedType;
                }
            }
            cursor.close();
        }
        db.close();
        return favoriteType;
    }

    /**
     * Returns a cached trail shaped like a successful server reply, or null when no row exists for
     * the line-and-direction key or the row has expired.
     */
    public synchronized BusLineTrailResponse loadLocalTrail(String lineId, String direction) {
        BusLineTrailResponse localResult = null;
        String id = lineId + direction;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from bus_line_trail where line_id_dir=?",
                new String[]{id});
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return localResult;
        } else if (cursor.moveToNext()) {
            long updateTime = cursor.getLong(1);
            // cached trail is valid for 28 days
            long duration = 1000 * 60 * 60 * 24 * 28L;
            // The row is fresh only while less time than the window has passed since the timestamp
            // in column 1. A stale row is not deleted here; null comes back just as for a missing
            // row.
            if (System.currentTimeMillis() - updateTime < duration) {
                localResult = new BusLineTrailResponse();
                localResult.status = ApiResponse.OK;
                localResult.data = localResult.new Body();
                // Columns 3 and 4 hold stations and route nodes as UTF-8 JSON bytes; a null blob
                // leaves the matching list unset in the returned body.
                byte[] stationByte = cursor.getBlob(3);
                byte[] routeNodeByte = cursor.getBlob(4);
                if (stationByte != null) {
                    try {
                        localResult.data.stations = JsonUtils.fromJson(new String(stationByte, "utf-8"), new TypeToken<List<BusStation>>() {});
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (routeNodeByte != null) {
                    try {
                        localResult.data.routeNodes = JsonUtils.fromJson(new String(routeNodeByte, "utf-8"),
                                new TypeToken<List<RouteNode>>(){});
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        cursor.close();
        db.close();
        return localResult;
    }

    /**
     * Upsert keyed on lineId + direction, the same key loadLocalTrail reads; insert_time is set to
     * now on both paths.
     */
    public synchronized void insertOrUpdateLineTrail(BusLineTrailResponse response, String lineId, String direction) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from bus_line_trail where line_id_dir=?",
                new String[]{lineId + direction});
        if (cursor.getCount() == 0) {
            // new record
            ContentValues values = new ContentValues();
            values.put("line_id_dir", lineId + direction);
            values.put("insert_time", System.currentTimeMillis());
            // If serializing throws, the row is still written, holding only the blobs that were
            // put before the failure.
            try {
                values.put("station_list", JsonUtils.toJson(response.data.stations).getBytes("utf-8"));
                values.put("trail_node_list", JsonUtils.toJson(response.data.routeNodes).getBytes("utf-8"));
            } catch (Exception e) {

            }
            db.insert("bus_line_trail", null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("insert_time", System.currentTimeMillis());
            try {
                values.put("station_list", JsonUtils.toJson(response.data.stations).getBytes("utf-8"));
                values.put("trail_node_list", JsonUtils.toJson(response.data.routeNodes).getBytes("utf-8"));
            } catch (Exception e) {

            }
            db.update("bus_line_trail", values,
                    "line_id_dir=?", new String[]{lineId + direction});
        }
        cursor.close();
        db.close();
    }

    /**
     * Lists lines whose favorite_type is 1, 2 or 3, newest update first; rows with any other type,
     * including 4, are left out.
     */
    public synchronized List<BusLineDetail> queryAllFavoriteLine() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from favorite_line where favorite_type=1 or favorite_type=2 or favorite_type=3 ORDER BY update_time desc",
                new String[]{});
        List<BusLineDetail> detailList = new ArrayList<>();
        while (cursor.moveToNext()) {
            BusLineDetail busLineDetail = new BusLineDetail();
            busLineDetail.localSaveId = cursor.getString(0);
            busLineDetail.lineId = cursor.getString(1);
            busLineDetail.lineName = cursor.getString(2);
            busLineDetail.startStation = cursor.getString(3);
            busLineDetail.endStation = cursor.getString(4);
            busLineDetail.startTime = cursor.getString(5);
            busLineDetail.endTime = cursor.getString(6);
            busLineDetail.direction = cursor.getString(7);
            busLineDetail.favoriteType = cursor.getInt(8);
            detailList.add(busLineDetail);
        }
        cursor.close();
        db.close();
        return detailList;
    }

    /**
     * Keyed only on the start and end address names, so a second route between the same names
     * replaces the stored address data and refreshes insert_time instead of adding a row. A null
     * address on either side saves nothing.
     */
    public synchronized void saveRouteDesignHistory(Address start, Address end) {
        if (start != null && end != null) {
            if (hasDesignHistoryRecord(start.name, end.name)) {
                updateAddressData(start, end);
            } else {
                insertRouteDesignHistory(start, end);
            }
        }
    }

    private void insertRouteDesignHistory(Address startAddress, Address endAddress) {
        if (startAddress == null || endAddress == null) {
            return;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("start_address_name", startAddress.name);
        values.put("end_address_name", endAddress.name);
        byte[] startAddressData = null;
        byte[] endAddressData = null;
        try {
            // Addresses are stored whole as UTF-8 JSON so queryLocalDesignHistory can rebuild
            // them; if encoding fails, null blobs are stored.
            startAddressData = JsonUtils.toJson(startAddress).getBytes("utf-8");
            endAddressData = JsonUtils.toJson(endAddress).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        values.put("start_address_data", startAddressData);
        values.put("end_address_data", endAddressData);
        values.put("insert_time", System.currentTimeMillis());
        db.insert("route_design_history", null, values);
        db.close();
    }

    private boolean hasDesignHistoryRecord(String startName, String endName) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from route_design_history where start_address_name=? AND end_address_name =? ",
                new String[]{startName, endName});
        boolean hasExist = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return hasExist;
    }

    private void updateAddressData(Address startAddress, Address endAddress) {

        if (startAddress == null || endAddress == null) {
            return;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        byte[] startAddressData = null;
        byte[] endAddressData = null;
        try {
            startAddressData = JsonUtils.toJson(startAddress).getBytes("utf-8");
            endAddressData = JsonUtils.toJson(endAddress).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        values.put("start_address_data", startAddressData);
        values.put("end_address_data", endAddressData);
        values.put("insert_time", System.currentTimeMillis());
        db.update("route_design_history", values, "start_address_name=? AND end_address_name=?",
                new String[]{startAddress.name, endAddress.name});
        db.close();
    }

    /**
     * Builds a map from "start_end" name keys to routes, in newest-first order, from at most the
     * 100 newest rows.
     */
    public synchronized Map<String, RouteDesignHistory> queryLocalDesignHistory(int maxSize) {
        Map<String, RouteDesignHistory> map = new LinkedHashMap<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from route_design_history ORDER BY insert_time desc LIMIT 100",
                new String[]{});
        while (cursor.moveToNext()) {
            String nameStart = cursor.getString(1);
            String nameEnd = cursor.getString(2);
            Address startAddress = null;
            Address endAddress = null;
            byte[] startData = cursor.getBlob(3);
            byte[] endData = cursor.getBlob(4);
            if (startData != null) {
                try {
                    startAddress = JsonUtils.fromJson(new String(startData, "utf-8"), Address.class);
                    endAddress = JsonUtils.fromJson(new String(endData, "utf-8"), Address.class);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Rows whose addresses did not decode, or whose names are empty, are skipped and do
            // not count toward maxSize.
            if (startAddress != null && endAddress != null) {
                if (EmptyUtils.isNotEmpty(nameStart) && EmptyUtils.isNotEmpty(nameEnd)) {
                    // For example, names "A" and "B" give "A_B". A later row with the same key
                    // replaces the value, but LinkedHashMap keeps the key at its earlier, newer
                    // position.
                    String key = nameStart.concat("_").concat(nameEnd);
                    RouteDesignHistory routeNew = new RouteDesignHistory();
                    routeNew.startAddress = startAddress;
                    routeNew.endAddress = endAddress;
                    map.put(key, routeNew);
                    // The size is checked only after a put, so a maxSize of 0 or 1 both return one
                    // route when any row is valid.
                    if (map.size() >= maxSize) {
                        break;
                    }
                }
            }
        }
        cursor.close();
        db.close();
        return map;
    }

    /**
     * Deletes every route design row; the search history and line tables are not touched.
     */
    public synchronized void clearDesignHistory() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("route_design_history", null, null);
        db.close();
    }
}
