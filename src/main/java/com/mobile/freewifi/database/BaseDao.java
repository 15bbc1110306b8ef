/*
 * Base for the table DAOs: it opens the shared database through DatabaseHelper on first use and
 * turns a cursor into a list by calling the subclass's readRow for each row. Subclasses also
 * supply createTable and upgradeTable, which DatabaseHelper calls reflectively.
 */
package com.mobile.freewifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.freewifi.database.DatabaseHelper.TableSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * database public operator
 */
public abstract class BaseDao<T> implements TableSchema {
	/**
	 * One config for every DAO, so all of them open the same helper and database file.
	 */
	private static CommonDatabaseConfig config = new CommonDatabaseConfig();
	private SQLiteDatabase database = null;
	private Context context = null;

	protected BaseDao(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * get writeable SQLiteDatabase instance
	 */
	public SQLiteDatabase getDatabase() {
		// If the helper returns null after a failed open, the field stays null and the next call
		// tries again.
		if (database == null) {
			database = DatabaseHelper.getInstance(context, config).getWritableDatabase();
		}
		return database;
	}

	protected List<T> readList(Cursor cursor, int size) {
		List<T> list = new ArrayList<T>();
		cursor.moveToFirst();
		// Reads at most size rows; rows for which readRow returns null are dropped, so the list
		// can be shorter than size.
		for (int i = 0; !cursor.isAfterLast() && i < size; i++) {
			T item = readRow(cursor);
			if (item != null) {
				list.add(item);
			}
			cursor.moveToNext();
		}
		return list;
	}

	protected List<T> readAll(Cursor cursor) {
		return readList(cursor, cursor.getCount());
	}

	protected abstract T readRow(Cursor cursor);

}
