/*
 * An OrmLite SQLite helper for tip and question records. On first creation of the database file it
 * creates one table for each of the two model classes. It hands out DAOs that are created on first
 * request and cleared again by close. SQLHelper builds a CREATE TABLE statement by reflection,
 * with one TEXT column for each declared field.
 */
package com.galdarix.uhome.waterheater.module.functions.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdarix.uhome.waterheater.module.functions.model.Question;
import com.galdarix.uhome.waterheater.module.functions.model.Tip;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;

/**
 * 智能保养、保养提醒和维修虚拟数据库
 * 
 */
public class ServiceDataBaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Both constructors pass this name and DATABASE_VERSION, so the first constructor ignores its
	 * databaseName and databaseVersion arguments.
	 */
	private static final String DATABASE_NAME = "dababase.db";
	private static final int DATABASE_VERSION = 1;
	private Dao<Tip, Integer> tipDao = null;
	private Dao<Question, Integer> questionDao = null;

	public ServiceDataBaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	public ServiceDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connSource) {
		// Tables are created through the inherited connectionSource field, not the connSource
		// parameter. A failure is only printed, so the helper carries on.
		try {
			TableUtils.createTable(connectionSource, Tip.class);
			TableUtils.createTable(connectionSource, Question.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so a version change would keep the existing schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

	}

	/**
	 * The DAO is made by getDao on the first call, and later calls return the same object until
	 * close clears it.
	 */
	public Dao<Tip, Integer> getTipDao() throws SQLException {
		if (tipDao == null) {
			tipDao = getDao(Tip.class);
		}
		return tipDao;
	}

	public Dao<Question, Integer> getQuestionDao() throws SQLException {
		if (questionDao == null) {
			questionDao = getDao(Question.class);
		}
		return questionDao;
	}

	@Override
	public void close() {
		super.close();
		// Clearing the cached DAOs makes the next getter call after close build new ones.
		tipDao = null;
		questionDao = null;

	}

	static class SQLHelper {

		/**
		 * Example: a class Foo with fields a and b gives "CREATE TABLE IF NOT EXISTS Foo(a TEXT ,b
		 * TEXT )". getDeclaredFields also includes static and private fields.
		 */
		public static String createTableSql(String classpath) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ");
			Class<?> cls = null;
			try {
				cls = Class.forName(classpath);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Field[] fieldlist = cls.getDeclaredFields();
			builder.append(cls.getSimpleName()).append("(");
			for (Field field : fieldlist) {
				builder.append(field.getName()).append(" ").append("TEXT ,");
			}
			// Removes the comma left after the last column.
			builder.deleteCharAt(builder.length() - 1);
			builder.append(")");
			Log.d("SQL", builder.toString());
			return builder.toString();
		}

	}
}
