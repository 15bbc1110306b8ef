/*
 * Keeps app update details in the self_update table, one row per version code. save updates the
 * row whose version_code equals the item's and inserts when none matched, and getLatest reads back
 * the row with the highest numeric version code. Upgrades drop and recreate the table, so saved
 * details do not survive a version change.
 */
package com.mobile.freewifi.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.database.BaseDao;

public class SelfUpdateDao extends BaseDao<AppUpdateDetails> {
	private static final String TABLE_NAME = "self_update";
	private static final String COLUMN_PUBLISH_ID = "publish_id";
	private static final String COLUMN_VERSION_NAME = "version_name";
	private static final String COLUMN_VERSION_CODE = "version_code";

	private static final String COLUMN_DOWNLOAD_ADDRESS = "download_address";
	private static final String COLUMN_FORCE_UPDATE = "force_update";

	private static final String COLUMN_CHANGE_LOG = "change_log";

	public SelfUpdateDao(Context context) {
		super(context);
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
		// version_code is declared TEXT, which is why getLatest casts it to INTEGER when ordering.
		create.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")//
				.append(COLUMN_PUBLISH_ID).append(" TEXT,")//
				.append(COLUMN_VERSION_NAME).append(" TEXT,")//
				.append(COLUMN_VERSION_CODE).append(" TEXT,")//
				.append(COLUMN_DOWNLOAD_ADDRESS).append(" INTEGER,")//
				.append(COLUMN_FORCE_UPDATE).append(" INTEGER,")//
				.append(COLUMN_CHANGE_LOG).append(" TEXT").append(")");
		db.execSQL(create.toString());
	}

	private void dropTable(SQLiteDatabase db) {
		String drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(drop);
	}

	@Override
	protected AppUpdateDetails readRow(Cursor cursor) {
		return readAppUpdateDetails(cursor);
	}

	protected AppUpdateDetails readAppUpdateDetails(Cursor cursor) {
		AppUpdateDetails AppUpdateDetails = null;
		// Null for a null or empty cursor; otherwise the current row, with each column copied as a
		// string, including force_update and download_address.
		if (cursor != null && cursor.getCount() > 0) {
			AppUpdateDetails = new AppUpdateDetails();
			int idx = cursor.getColumnIndex(COLUMN_PUBLISH_ID);
			if (idx > -1) {
				AppUpdateDetails.setPublishId(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_VERSION_NAME);
			if (idx > -1) {
				AppUpdateDetails.setVersionName(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_VERSION_CODE);
			if (idx > -1) {
				AppUpdateDetails.setVersionCode(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_FORCE_UPDATE);
			if (idx > -1) {
				AppUpdateDetails.setForceUpdate(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_CHANGE_LOG);
			if (idx > -1) {
				AppUpdateDetails.setChangeLog(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_DOWNLOAD_ADDRESS);
			if (idx > -1) {
				AppUpdateDetails.setDownloadAddress(cursor.getString(idx));
			}
		}
		return AppUpdateDetails;
	}

	/**
	 * Returns the first row ordered by version_code descending as a number (limit 1), or null when
	 * the table is empty or the query throws.
	 */
	public AppUpdateDetails getLatest() {
		AppUpdateDetails item = null;
		Cursor cursor = null;
		try {
			// The cast matters because version codes are text: ordered as text, "9" sorts above
			// "10", while as integers 10 comes first and is returned.
			cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, "CAST(" + COLUMN_VERSION_CODE + " AS INTEGER) DESC", "1");
			// moveToFirst returns false on an empty result, which leaves item null.
			if (cursor != null && cursor.moveToFirst()) {
				item = readAppUpdateDetails(cursor);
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
		return item;
	}

	/**
	 * Returns the updated row count, the new row id, or -1 for a null item or a failed insert.
	 */
	public long save(AppUpdateDetails item) {
		long ret = -1;
		if (item == null) {
			return ret;
		}

		ContentValues values = toContentValues(item);
		// Matching is on the exact version code string, so "10" and "010" count as different rows.
		ret = updateByVersionCode(item.getVersionCode(), values);
		// A count of 0 (no row with this code) or -1 (no database, or the update threw) leads to
		// an insert.
		if (ret <= 0) {
			ret = (int) insert(values);
		}

		return ret;
	}

	private long insert(ContentValues values) {
		long ret = -1;
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			try {
				ret = database.insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private int updateByVersionCode(String versionCode, ContentValues values) {
		int ret = -1;
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			try {
				// Every row with this version code gets the new values; the return value is how
				// many were changed.
				ret = database.update(TABLE_NAME, values, COLUMN_VERSION_CODE + "=?", new String[] { versionCode });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Copies each field into its column unchanged.
	 */
	static ContentValues toContentValues(AppUpdateDetails item) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PUBLISH_ID, item.getPublishId());
		values.put(COLUMN_VERSION_NAME, item.getVersionName());
		values.put(COLUMN_VERSION_CODE, item.getVersionCode());
		values.put(COLUMN_DOWNLOAD_ADDRESS, item.getDownloadAddress());
		values.put(COLUMN_FORCE_UPDATE, item.getForceUpdate());
		values.put(COLUMN_CHANGE_LOG, item.getChangeLog());
		return values;
	}
}
