/*
 * Records each queried url with a timestamp and answers whether a url was recorded within a recent
 * time window. Both methods open the database through the shared helper, store the handle in the
 * database field, and close the helper when they finish, so neither call depends on the other
 * having run first.
 */
package com.pelmeren.traceroute.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class RecordDataSource {
    private final SQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public RecordDataSource(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void createRecord(String url) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_URL, url);
        // Creation time is wall-clock milliseconds, the same unit the interval check subtracts
        // from.
        values.put(SQLiteHelper.COLUMN_CREATE_TIME, System.currentTimeMillis());
        try {
            database = dbHelper.getWritableDatabase();
            database.insertOrThrow(SQLiteHelper.TABLE_TRACEROUTE, null, values);
        } catch (SQLException ignored) {
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    public boolean isContainByInterval(String url, int intervalMills) {
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Rows older than the window are deleted before the lookup, so the query sees only
            // recent entries; with now at 100000 and an interval of 60000, rows with createTime
            // below 40000 are removed.
            database.delete(SQLiteHelper.TABLE_TRACEROUTE, SQLiteHelper.COLUMN_CREATE_TIME + " < ?", new String[]{String.valueOf((System.currentTimeMillis() - intervalMills))});
            cursor = database.query(SQLiteHelper.TABLE_TRACEROUTE,
                    SQLiteHelper.allColumns, SQLiteHelper.COLUMN_URL + " = ?",
                    new String[]{url}, null, null, null);
            cursor.moveToFirst();
            // The cursor sits after the last row only when nothing matched, so this is true when
            // at least one recent row exists for the url.
            return !cursor.isAfterLast();
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        // Reached only when an exception was swallowed, which then reports the url as not
        // recorded.
        return false;
    }


}
