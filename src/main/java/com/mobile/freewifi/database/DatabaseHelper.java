/*
 * Opens SQLite databases described by a DatabaseConfig, keeping one helper per database name. When
 * the platform asks it to create or upgrade the file, it instantiates each table class from the
 * config through its Context constructor and delegates to createTable or upgradeTable. A table
 * class that fails is logged and skipped while the rest continue. Opening for writing recovers
 * from an SQL error by deleting the file and retrying.
 */
package com.mobile.freewifi.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * database table interface
	 */
	public interface TableSchema {
		void createTable(SQLiteDatabase db);

		void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static Map<String, DatabaseHelper> instances = new HashMap<String, DatabaseHelper>();
	private DatabaseConfig config = null;
	private Context context = null;

	private DatabaseHelper(Context context, DatabaseConfig config) {
		super(context, config.getName(), null, config.getVersion());
		this.context = context;
		this.config = config;
	}

	public static synchronized DatabaseHelper getInstance(Context context, DatabaseConfig config) {
		// Keyed by name only: a later call with the same name gets the first helper, with the
		// context and config it was built with.
		DatabaseHelper instance = instances.get(config.getName());
		if (instance == null) {
			instance = new DatabaseHelper(context, config);
			instances.put(config.getName(), instance);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		List<Class<? extends TableSchema>> tables = config.getTables();
		for (Class<? extends TableSchema> tableClass : tables) {
			try {
				Constructor<? extends TableSchema> con = tableClass.getConstructor(Context.class);
				TableSchema tableInstance = con.newInstance(context);
				tableInstance.createTable(db);
			} catch (Exception e) {
				Log.e(TAG, "create table  " + tableClass.getName(), e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<Class<? extends TableSchema>> tables = config.getTables();
		for (Class<? extends TableSchema> tableClass : tables) {
			try {
				Constructor<? extends TableSchema> con = tableClass.getConstructor(Context.class);
				TableSchema tableInstance = con.newInstance(context);
				tableInstance.upgradeTable(db, oldVersion, newVersion);
			} catch (Exception e) {
				Log.e(TAG, "update table " + tableClass.getName(), e);
			}
		}
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase ret = null;

		try {
			ret = super.getWritableDatabase();
		} catch (SQLException e) {
			// the database could not be opened: delete it and try once more
			try {
				// Deleting the file discards all stored data, and the retry then runs onCreate for
				// a fresh database.
				context.deleteDatabase(config.getName());
				ret = super.getWritableDatabase();
			} catch (SQLException ee) {
			} catch (Exception ees) {
			}
		} catch (Exception e) {
		}

		return ret;

	}
}
