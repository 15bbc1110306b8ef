/*
 * Configures the "common" database at version 4 and lists the table classes DatabaseHelper builds,
 * in the order they are created and upgraded.
 */
package com.mobile.freewifi.database;

import com.mobile.freewifi.database.DatabaseHelper.TableSchema;
import com.mobile.freewifi.database.dao.AccessPointDao;
import com.mobile.freewifi.database.dao.ExtraDao;
import com.mobile.freewifi.database.dao.SelfUpdateDao;
import com.mobile.freewifi.database.dao.SharedApDao;
import com.mobile.freewifi.database.dao.SupplementaryDao;
import com.mobile.freewifi.download.core.TaskDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义（公共）数据库配置
 */
public final class CommonDatabaseConfig implements DatabaseConfig {

	/**
	 * Each class needs a public constructor taking a Context, because DatabaseHelper creates them
	 * reflectively.
	 */
	static List<Class<? extends TableSchema>> tables = new ArrayList<Class<? extends TableSchema>>();
	static {
		tables.add(AccessPointDao.class);
		tables.add(SharedApDao.class);
		tables.add(SelfUpdateDao.class);
		tables.add(SupplementaryDao.class);
		tables.add(ExtraDao.class);
		tables.add(TaskDatabase.class);
	}

	@Override
	public String getName() {
		return "common";
	}

	@Override
	public int getVersion() {
		// Raising this number makes DatabaseHelper call every table's upgradeTable on the next
		// open.
		return 4;
	}

	@Override
	public List<Class<? extends TableSchema>> getTables() {
		return tables;
	}

}
