package com.mobile.freewifi.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.freewifi.database.BaseDao;

/**
 * Listed in the common database's tables; nothing in the app stores anything in it, so it has no
 * table of its own.
 */
public class SupplementaryDao extends BaseDao<Object> {

    public SupplementaryDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return null;
    }
}
