package com.mobile.freewifi.database;

import com.mobile.freewifi.database.DatabaseHelper.TableSchema;

import java.util.List;

/**
 * database config interface for DatabaseHelper
 */
public interface DatabaseConfig {
	/**
	 * 获取数据库名称
	 * 
	 * @return 数据库名称
	 */
	String getName();

	/**
	 * 获取数据库版本，用于数据库升级（新版本号要大于旧版本号，否则不会调用数据库更改接口）
	 * 
	 * @return 数据库版本号
	 */
	int getVersion();

	/**
	 * 获取表
	 * 
	 * @return 表列表
	 */
	List<Class<? extends TableSchema>> getTables();
}
