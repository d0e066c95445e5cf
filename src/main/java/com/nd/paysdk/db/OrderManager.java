/*
 * Persists pay orders in one SQLite table keyed by orderSerial, so they outlast the process until
 * delete removes them. init builds the single shared helper that every other method uses. insert
 * stores or replaces a row, updatePaid fills in an existing row's purchase, and getOrderItem and
 * getListPaid read rows back through query. Every public method holds the class lock, so calls
 * from different threads run one at a time.
 */
package com.nd.paysdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local order store (SQLite), keyed by order serial, so paid orders survive until the server
 * has checked them. NdPaySdk.init opens it.
 */
public class OrderManager {

	private static final String TABLE = "pay_order";
	/**
	 * The order must match the cursor indexes 0 to 6 that query reads, so a new column must go at
	 * a matching index in both places.
	 */
	private static final String[] COLUMNS = {"cooOrderSerial", "orderSerial", "purchaseData",
			"purchaseSign", "checkUrl", "extraInfo", "payState"};
	/**
	 * Null until init runs, and every other method dereferences it, so a call made before init
	 * throws NullPointerException.
	 */
	private static SQLiteOpenHelper sHelper;

	public static synchronized void init(Context context) {
		// Closes the previous helper on a repeated init, so that its open database handle is not
		// leaked.
		if (sHelper != null) {
			sHelper.close();
		}
		sHelper = new SQLiteOpenHelper(context, "nd_paysdk_order.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file is first created at version 1.
				db.execSQL("CREATE TABLE " + TABLE + " (cooOrderSerial TEXT, orderSerial TEXT PRIMARY KEY,"
						+ " purchaseData TEXT, purchaseSign TEXT, checkUrl TEXT, extraInfo TEXT, payState INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Saving an order serial again replaces its row.
	 */
	public static synchronized void insert(DBOrderInfo info) {
		ContentValues values = new ContentValues();
		values.put("cooOrderSerial", info.getCooOrderSerial());
		values.put("orderSerial", info.getOrderSerial());
		values.put("purchaseData", info.getPurchaseData());
		values.put("purchaseSign", info.getPurchaseSign());
		values.put("checkUrl", info.getCheckUrl());
		values.put("extraInfo", info.getExtraInfo());
		values.put("payState", info.getPayState());
		sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static synchronized void delete(String orderSerial) {
		sHelper.getWritableDatabase().delete(TABLE, "orderSerial = ?", new String[]{orderSerial});
	}

	/**
	 * Marks the order's row paid with the purchase; an order without a row is left alone.
	 */
	public static synchronized void updatePaid(String cooOrderSerial, String orderSerial,
			String purchaseData, String purchaseSign, int payState) {
		ContentValues values = new ContentValues();
		values.put("cooOrderSerial", cooOrderSerial);
		values.put("purchaseData", purchaseData);
		values.put("purchaseSign", purchaseSign);
		values.put("payState", payState);
		// Matches at most one row because orderSerial is the primary key; orderSerial itself is
		// not in the values, so the key never changes here.
		sHelper.getWritableDatabase().update(TABLE, values, "orderSerial = ?", new String[]{orderSerial});
	}

	public static synchronized DBOrderInfo getOrderItem(String orderSerial) {
		List<DBOrderInfo> list = query("orderSerial = ?", orderSerial);
		// The primary key allows at most one match, so the first element is the only one.
		return list.isEmpty() ? null : list.get(0);
	}

	public static synchronized List<DBOrderInfo> getListPaid() {
		// The argument binds as the text "1", and the column's INTEGER affinity converts it for
		// the comparison, so it matches a stored 1.
		return query("payState = ?", "1");
	}

	private static List<DBOrderInfo> query(String selection, String arg) {
		List<DBOrderInfo> list = new ArrayList<>();
		Cursor cursor = sHelper.getReadableDatabase().query(TABLE, COLUMNS, selection, new String[]{arg}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				DBOrderInfo info = new DBOrderInfo();
				info.setCooOrderSerial(cursor.getString(0));
				info.setOrderSerial(cursor.getString(1));
				info.setPurchaseData(cursor.getString(2));
				info.setPurchaseSign(cursor.getString(3));
				info.setCheckUrl(cursor.getString(4));
				info.setExtraInfo(cursor.getString(5));
				info.setPayState(cursor.getInt(6));
				list.add(info);
			}
		} finally {
			// Closed in finally, so a failed read still releases the cursor.
			cursor.close();
		}
		return list;
	}
}
