/*
 * Records per SSID whether an access point has been shared, as a 0 or 1 share_flag. isShared looks
 * the SSID up directly instead of using BaseDao's list reading, and save updates the flag on
 * existing rows before inserting a new one. Upgrades drop and recreate the table, clearing every
 * flag.
 */
package com.mobile.freewifi.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mobile.freewifi.database.BaseDao;
import com.mobile.freewifi.util.Logger;

public class SharedApDao extends BaseDao<Object> {
	public static final String TAG = SharedApDao.class.getSimpleName();
	private static final String TABLE_NAME = "shared_ap";

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_SSID = "ssid";
	private static final String COLUMN_SHARE_FLAG = "share_flag";

	private Context context = null;

	public SharedApDao(Context ctx) {
		super(ctx);
		context = ctx.getApplicationContext();
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		executeCreate(db);
	}

	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
		executeCreate(db);
	}

	private void executeCreate(SQLiteDatabase db) {
		StringBuilder create = new StringBuilder();
		create.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")//
				.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")//
				.append(COLUMN_SSID).append(" TEXT,")//
				.append(COLUMN_SHARE_FLAG).append(" INTEGER")//
				.append(")");
		Logger.logInfo(TAG, "createTable:" + create.toString());
		db.execSQL(create.toString());
	}

	private void dropTable(SQLiteDatabase db) {
		String drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(drop);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return null;
	}

	public boolean isShared(String ssid) {
		boolean ret = false;
		// A null or empty SSID counts as not shared, without touching the database.
		if (TextUtils.isEmpty(ssid)) {
			return ret;
		}
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.query(TABLE_NAME, null, COLUMN_SSID + "=?", new String[] { ssid }, null, null, null);
				if (cursor != null) {
					// The break means only the first matching row is read; no matching row leaves
					// the result false, and any flag other than 1 reads as false.
					while (cursor.moveToNext()) {
						int idx = cursor.getColumnIndex(COLUMN_SHARE_FLAG);
						if (idx > -1) {
							ret = (cursor.getInt(idx) == 1);
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the number of rows updated, the new row id when none matched, or -1 for an empty
	 * SSID or a failed insert.
	 */
	public long save(String ssid, boolean isShared) {
		long ret = -1;
		if (TextUtils.isEmpty(ssid)) {
			return ret;
		}

		ret = updateShareFlag(ssid, isShared);
		if (ret <= 0) {
			ContentValues values = toContentValues(ssid, isShared);
			SQLiteDatabase database = getDatabase();
			try {
				ret = database.insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Sets the flag on every row with this SSID and returns how many changed; returns -1 for an
	 * empty SSID, no database or an exception.
	 */
	public int updateShareFlag(String ssid, boolean isShare) {
		int ret = -1;
		if (TextUtils.isEmpty(ssid)) {
			return ret;
		}
		ContentValues values = toContentValues(ssid, isShare);
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			try {
				ret = database.update(TABLE_NAME, values, COLUMN_SSID + "=?", new String[] { ssid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	static ContentValues toContentValues(String ssid, boolean isShared) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SSID, ssid);
		// Booleans are stored as 1 and 0, the values isShared compares against.
		values.put(COLUMN_SHARE_FLAG, isShared ? 1 : 0);
		return values;
	}

}
