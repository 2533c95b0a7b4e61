/*
 * Opens the local SQLite database file and defines the four tables the app keeps on the device:
 * favorite lines, search history, line trails and route design history. Table and column names
 * come from the constant interfaces in this package, so renaming a constant there changes the
 * schema built here. onCreate runs all four CREATE statements on a fresh install, while onUpgrade
 * adds only what a given old version lacks. Every statement uses IF NOT EXISTS, so running one
 * twice leaves an existing table and its rows untouched.
 */
package com.sytera.transport.model.api.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BusDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "elec_bus.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the platform call onUpgrade with
     * the stored version as oldVersion.
     */
    private static final int VERSION = 2;

    public BusDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Forwards with a null error handler, so the platform's default handler deals with a corrupt
     * database file.
     */
    public BusDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, DB_NAME, factory, version, null);
    }

    /**
     * Usual entry point: the fixed file name, the default cursor factory and the current VERSION.
     */
    public BusDBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    /**
     * The table name is written literally here and must stay equal to BusLineDB.TABLE_NAME. The
     * local save id is the primary key, so inserting a second row with the same id fails unless
     * the insert replaces it; the station list is stored as raw bytes.
     */
    private static final String CREATE_BUS_LINE = "CREATE TABLE IF NOT EXISTS favorite_line"
            + "("
            + BusLineDB.LOCAL_SAVE_ID + " text primary key,"
            + BusLineDB.ID + " varchar(20) , "
            + BusLineDB.NAME + " varchar(50),"
            + BusLineDB.START_STATION + " varchar(50),"
            + BusLineDB.END_STATION + " varchar(50),"
            + BusLineDB.START_TIME + " varchar(30),"
            + BusLineDB.END_TIME + " varchar(30),"
            + BusLineDB.DIRECTION + " varchar(20),"
            + BusLineDB.FAVORITE_TYPE + " integer,"
            + BusLineDB.OPEN_TIMES + " integer,"
            + BusLineDB.STATION_LIST + " BLOB,"
            + BusLineDB.UPDATE_TIME + " INTEGER"
            + ")";

    private static final String CREATE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS " + SearchHistoryDB.TABLE_NAME + "("
            + SearchHistoryDB.ID + " integer primary key autoincrement,"
            + SearchHistoryDB.INSERT_TIME + " varchar(30),"
            + SearchHistoryDB.QUERY_TYPE + " varchar(20),"
            + SearchHistoryDB.QUERY_KEY_WORD + " varchar(50),"
            + SearchHistoryDB.HISTORY_DATA + " text"
            + ")";

    /**
     * LINE_ID_DIR is UNIQUE, so at most one cached trail row exists per line and direction key.
     */
    private static final String CREATE_BUS_LINE_TRAIL = "CREATE TABLE IF NOT EXISTS " + BusLineTrailDB.TABLE_NAME + "("
            + "_id INTEGER primary key autoincrement,"
            + BusLineTrailDB.INSERT_TIME + " INTEGER,"
            + BusLineTrailDB.LINE_ID_DIR + " varchar(30) UNIQUE,"
            + BusLineTrailDB.STATION_LIST + " BLOB,"
            + BusLineTrailDB.LINE_TRAIL_NODE_LIST + " BLOB"
            + ")";

    private static final String CREATE_ROUTE_DESIGN_HISTORY = "CREATE TABLE IF NOT EXISTS " + RouteDesignHistoryDB.TABLE_NAME + "("
            + "_id INTEGER primary key autoincrement,"
            + RouteDesignHistoryDB.START_ADDRESS_NAME + " varchar(30),"
            + RouteDesignHistoryDB.END_ADDRESS_NAME + " varchar(30),"
            + RouteDesignHistoryDB.START_ADDRESS_DATA + " BOLB,"
            + RouteDesignHistoryDB.END_ADDRESS_DATA + " BOLB,"
            + RouteDesignHistoryDB.INSERT_TIME + " INTEGER"
            + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BUS_LINE);
        db.execSQL(CREATE_SEARCH_HISTORY);
        db.execSQL(CREATE_BUS_LINE_TRAIL);
        db.execSQL(CREATE_ROUTE_DESIGN_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 creates the route design history table; any other old version
        // matches no case and nothing changes. A table added in a later version needs a case here
        // as well as a statement in onCreate.
        switch (oldVersion) {
            case 1:
                db.execSQL(CREATE_ROUTE_DESIGN_HISTORY);
                break;
        }

    }
}
