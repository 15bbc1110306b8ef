/*
 * Hands out one lazily created instance of each DAO, all built with the application context read
 * when the class loads. Each getter uses double-checked locking: a volatile field checked without
 * a lock, then checked again under that DAO's own lock. Concurrent first calls therefore construct
 * only one instance, and different DAOs never wait on each other's lock.
 */
package com.mobile.freewifi.database;

import android.content.Context;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.database.dao.AccessPointDao;
import com.mobile.freewifi.database.dao.ExtraDao;
import com.mobile.freewifi.database.dao.SelfUpdateDao;
import com.mobile.freewifi.database.dao.SharedApDao;
import com.mobile.freewifi.database.dao.SupplementaryDao;

public final class DaoProvider {

	/**
	 * volatile lets the unlocked first check see a fully constructed instance published by another
	 * thread.
	 */
	private static volatile AccessPointDao accessPointDao;
	private static Object accessPointLock = new Object();

	private static volatile SharedApDao sharedApDao;
	private static Object sharedApLock = new Object();

	private static volatile SelfUpdateDao selfUpdateDao;
	private static Object selfUpdateLock = new Object();

	private static volatile SupplementaryDao supplementaryDao;
	private static Object supplementaryLock = new Object();

	private static volatile ExtraDao extraDao;
	private static Object extraLock = new Object();


	/**
	 * Read once, when the class first initializes; it must already be available, because each DAO
	 * constructor calls getApplicationContext on it.
	 */
	private static Context context = WifiApplication.getAppContext();

	public static AccessPointDao getAccessPointDao() {
		if (accessPointDao == null) {
			synchronized (accessPointLock) {
				// Second check: another thread may have created the instance while this one waited
				// for the lock.
				if (accessPointDao == null) {
					accessPointDao = new AccessPointDao(context);
				}
			}
		}
		return accessPointDao;
	}

	public static SharedApDao getSharedApDao() {
		if (sharedApDao == null) {
			synchronized (sharedApLock) {
				if (sharedApDao == null) {
					sharedApDao = new SharedApDao(context);
				}
			}
		}
		return sharedApDao;
	}

	public static SelfUpdateDao getSelfUpdateDao() {
		if (selfUpdateDao == null) {
			synchronized (selfUpdateLock) {
				if (selfUpdateDao == null) {
					selfUpdateDao = new SelfUpdateDao(context);
				}
			}
		}
		return selfUpdateDao;
	}

	public static SupplementaryDao getSupplementaryDao() {
		if (supplementaryDao == null) {
			synchronized (supplementaryLock) {
				if (supplementaryDao == null) {
					supplementaryDao = new SupplementaryDao(context);
				}
			}
		}
		return supplementaryDao;
	}

	public static ExtraDao getExtraDao() {
		if (extraDao == null) {
			synchronized (extraLock) {
				if (extraDao == null) {
					extraDao = new ExtraDao(context);
				}
			}
		}
		return extraDao;
	}

}
