/*
 * Stores scanned access points, matched on BSSID, with the password and the list of earlier
 * passwords passed through SecureCryptoManager on the way in and out. save converts a model to
 * column values, tries an update of rows with the same BSSID, and inserts when nothing was
 * updated. getAll reads every row back through BaseDao.readAll, which calls readAccessPoint for
 * each row. A version upgrade drops the table and recreates it empty.
 */
package com.mobile.freewifi.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.database.BaseDao;
import com.mobile.freewifi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessPointDao extends BaseDao<AccessPointModel> {
	private static final String TABLE_NAME = "accesspoint";

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_BSSID = "bssid";
	private static final String COLUMN_SSID = "ssid";
	private static final String COLUMN_FREQUENCY = "frequency";
	private static final String COLUMN_LEVEL = "level";
	private static final String COLUMN_CAPABILITIES = "capabilities";
	private static final String COLUMN_SECRET_KEY = "secret_key";
	private static final String COLUMN_HISTORY_KEYS = "history_keys";

	private Context context = null;

	public AccessPointDao(Context ctx) {
		super(ctx);
		context = ctx.getApplicationContext();
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		executeCreate(db);
	}

	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before creating lets a changed column set take effect, since the create
		// statement skips an existing table; every stored access point is lost on upgrade.
		dropTable(db);
		executeCreate(db);
	}

	private void executeCreate(SQLiteDatabase db) {
		StringBuilder create = new StringBuilder();
		create.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")//
				.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")//
				.append(COLUMN_BSSID).append(" TEXT,")//
				.append(COLUMN_SSID).append(" TEXT,")//
				.append(COLUMN_CAPABILITIES).append(" TEXT,")//
				.append(COLUMN_FREQUENCY).append(" INTEGER,")//
				.append(COLUMN_LEVEL).append(" INTEGER,")//
				.append(COLUMN_SECRET_KEY).append(" TEXT,")//
				.append(COLUMN_HISTORY_KEYS).append(" TEXT").append(")");
		db.execSQL(create.toString());
	}

	private void dropTable(SQLiteDatabase db) {
		String drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(drop);
	}

	@Override
	protected AccessPointModel readRow(Cursor cursor) {
		return readAccessPoint(cursor);
	}

	protected AccessPointModel readAccessPoint(Cursor cursor) {
		AccessPointModel AccessPointModel = null;
		// Returns null for a null or empty cursor; otherwise it reads the current row, leaving
		// unset any field whose column the cursor lacks.
		if (cursor != null && cursor.getCount() > 0) {
			AccessPointModel = new AccessPointModel();
			int idx = cursor.getColumnIndex(COLUMN_SSID);
			if (idx > -1) {
				AccessPointModel.setSSID(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_BSSID);
			if (idx > -1) {
				AccessPointModel.setBSSID(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_CAPABILITIES);
			if (idx > -1) {
				AccessPointModel.setCapabilities(cursor.getString(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_FREQUENCY);
			if (idx > -1) {
				AccessPointModel.setFrequency(cursor.getInt(idx));
			}
			idx = cursor.getColumnIndex(COLUMN_LEVEL);
			if (idx > -1) {
				AccessPointModel.setLevel(cursor.getInt(idx));
			}

			idx = cursor.getColumnIndex(COLUMN_SECRET_KEY);
			if (idx > -1) {
				String secretKey = cursor.getString(idx);
				// If staticDecrypt returns null, the stored text is kept as is, so a value saved
				// without encryption still reads back.
				String key = SecureCryptoManager.getInstance().staticDecrypt(secretKey);
				key = key != null ? key : secretKey;
				AccessPointModel.setSecretKey(key);
			}

			idx = cursor.getColumnIndex(COLUMN_HISTORY_KEYS);
			if (idx > -1) {
				String historyKeys = cursor.getString(idx);
				String historyKeysStr = SecureCryptoManager.getInstance().staticDecrypt(historyKeys);
				historyKeysStr = historyKeysStr != null ? historyKeysStr : historyKeys;
				// The decrypted text is split with AppUtils.splitToList, paired with the
				// AppUtils.joinToString used in toContentValues.
				AccessPointModel.setHistoryKeys(AppUtils.splitToList(historyKeysStr));
			}
		}
		return AccessPointModel;
	}

	public List<AccessPointModel> getAll() {
		// No selection or order: every row, in whatever order SQLite returns them.
		Cursor cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, null);
		List<AccessPointModel> list = null;
		if (cursor == null) {
			list = new ArrayList<AccessPointModel>();
		} else {
			list = readAll(cursor);
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns the number of rows updated, the new row id from insert, or -1 for a null model or a
	 * failed insert. Example: a first save of a BSSID updates 0 rows and inserts, returning an id
	 * such as 7; saving it again updates 1 row and returns 1.
	 */
	public long save(AccessPointModel model) {
		if (model == null) {
			return -1;
		}
		ContentValues values = toContentValues(model);
		int result = updateByBssid(model.getBSSID(), values);
		// Also falls through on -1, which comes back when the database is unavailable or the
		// update threw.
		if (result <= 0) {
			result = (int) insert(values);
		}
		return result;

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

	private int updateByBssid(String bssid, ContentValues values) {
		// Stays -1 when the database is null or update throws; otherwise it is the count of rows
		// whose bssid matched.
		int ret = -1;
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			try {
				ret = database.update(TABLE_NAME, values, COLUMN_BSSID + "=?", new String[] { bssid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	static ContentValues toContentValues(AccessPointModel model) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SSID, model.getSSID());
		values.put(COLUMN_BSSID, model.getBSSID());
		values.put(COLUMN_LEVEL, model.getLevel());
		values.put(COLUMN_CAPABILITIES, model.getCapabilities());
		values.put(COLUMN_FREQUENCY, model.getFrequency());
		String secretKey = model.getSecretKey();
		// As on read, a null result from staticEncrypt stores the plain value instead.
		String key = SecureCryptoManager.getInstance().staticEncrypt(secretKey);
		key = key != null ? key : secretKey;
		values.put(COLUMN_SECRET_KEY, key);

		String historyKeys = AppUtils.joinToString(model.getHistoryKeys());
		String historyKeysStr = SecureCryptoManager.getInstance().staticEncrypt(historyKeys);
		historyKeysStr = historyKeysStr != null ? historyKeysStr : historyKeys;
		values.put(COLUMN_HISTORY_KEYS, historyKeysStr);
		return values;
	}
}
