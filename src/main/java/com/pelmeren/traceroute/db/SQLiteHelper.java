/*
 * Defines and creates the single SQLite table that stores url records, and exposes its table and
 * column names as constants shared with the data source. The framework calls onCreate once, when
 * the database file is first created, to build the table.
 */
package com.pelmeren.traceroute.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_TRACEROUTE = "traceroute";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_EXTRA = "extra";

    /**
     * Column order matches the create statement, so cursors queried with this projection return
     * id, url, createTime and extra at indexes 0 to 3.
     */
    public static final String[] allColumns = {COLUMN_ID,
            COLUMN_URL, COLUMN_CREATE_TIME, COLUMN_EXTRA};

    private static final String DATABASE_NAME = "nd_traceroute.db";
    /**
     * The framework compares this to the stored version to decide whether onUpgrade runs; it stays
     * at 1, so the table schema is fixed.
     */
    private static final int DATABASE_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // create traceroute table
        String CREATE_TRACEROUTE_TABLE = "create table " + TABLE_TRACEROUTE + "("
                + COLUMN_ID + " integer primary key autoincrement," + COLUMN_URL
                + " text," + COLUMN_CREATE_TIME
                + " integer," + COLUMN_EXTRA
                + " text)";
        // id autoincrements, so each inserted record gets a new key even when the same url is
        // stored twice.
        database.execSQL(CREATE_TRACEROUTE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
