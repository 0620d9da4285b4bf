/*
 * Creates the app's SQLite schema. The user table holds past logins and the device table holds
 * devices, each with a user-name column; both have auto-increment row ids.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.galdarix.uhome.waterheater.module.device.model.DeviceColumns;

/**
 * 本地数据库：user表保存登录过的账号，device表保存账号下的设备
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade drop and recreate both tables, so all stored accounts and
	 * devices are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "waterheater.db";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// lastLoginDate 为毫秒数，按它排序和删除
		db.execSQL("CREATE TABLE user ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT,"
				+ "password TEXT,"
				+ "type TEXT,"
				+ "isRemember TEXT,"
				+ "lastLoginDate INTEGER);");
		// Only _ID is defined here; the other device column names come from the DeviceColumns
		// constants.
		db.execSQL("CREATE TABLE device ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DeviceColumns.USER_NAME + " TEXT,"
				+ DeviceColumns.DEVICE_NAME + " TEXT,"
				+ DeviceColumns.DEVICE_MAC + " TEXT);");
	}

	/**
	 * 版本升级时重建两张表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the drop from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS device");
		// Recreated through onCreate, so the schema is defined in one place only.
		onCreate(db);
	}
}
