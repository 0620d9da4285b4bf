/*
 * Wraps a SQLiteDatabase so that each instance works on one named table and subclasses only supply
 * selections and values. db is static and opened by the first instance, so every instance shares
 * that connection and differs only in its table. Each write runs in its own transaction and
 * returns -1 when an exception is thrown, while query returns null instead.
 */
package com.galdarix.uhome.waterheater.module.user.userinfodatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.waterheater.utils.DatabaseHelper;
import com.galdarix.uhome.waterheater.utils.Logger;

public class BaseUserDatabase {
	protected static DatabaseHelper helper;
	protected static SQLiteDatabase db;
	protected String table;

	public BaseUserDatabase(Context mContext, String table) {
		helper = new DatabaseHelper(mContext);
		this.table = table;
		// The database is opened only while db is null, so one writable connection serves all
		// instances and tables.
		if (db == null) {
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * 通过数据库进行查询操作，如果执行失败则返回null。
	 * 
	 * @param coloums
	 * @param selection
	 * @param selectArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor query(String[] coloums, String selection, String[] selectArgs,
			String groupBy, String having, String orderBy) {
		Cursor cursor = null;
		try {
			// Any exception is printed and swallowed, so callers must handle a null cursor and
			// close a non-null one.
			cursor = db.query(table, coloums, selection, selectArgs, groupBy, having,
					orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 通过数据库进行数据升级操作，升级过程中修改的数据条数会返回，如果执行失败则返回-1。
	 * 
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		int intValue = -1;
		try {
			// setTransactionSuccessful is reached only if update returns without throwing.
			// endTransaction in finally then commits; otherwise it rolls back and -1 is returned.
			db.beginTransaction();
			intValue = db.update(table, values, whereClause, whereArgs);
			db.setTransactionSuccessful();
			return intValue;
		} catch (Exception e) {
			e.printStackTrace();
			return intValue;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 在数据库中插入数据，并返回插入数据的行号。如果执行失败则返回-1。
	 * 
	 * @param nullColumnHack
	 *            如果values参数为null或没有column，则用该字段设置为null。见SQLiteDatabase
	 *            insert方法参数说明。
	 * @param values
	 * @return
	 */
	public long insert(String nullColumnHack, ContentValues values) {
		long code = -1L;
		try {
			db.beginTransaction();
			// db.insert gives the new row id, or -1 for an insert that fails without throwing, and
			// in that case the transaction is still marked successful.
			code = db.insert(table, nullColumnHack, values);
			Logger.i("cursor", "code3 =" + code);

			db.setTransactionSuccessful();
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return code;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 通过数据进行数据删除操作，并返回删除的数据的行数。如果为-1，则表示数据可能没有删除，或执行删除操作失败。
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int delete(String whereClause, String[] whereArgs) {
		int intValue = -1;
		try {
			db.beginTransaction();
			// Gives the number of rows removed, which is 0 when nothing matches; -1 appears only
			// when an exception was thrown.
			intValue = db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful();
			return intValue;
		} catch (Exception e) {
			e.printStackTrace();
			return intValue;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询数据中是否存在指定的数据
	 * 
	 * @param key
	 * @param value
	 * 
	 * @return boolean 存在 true <br>
	 *         不存在 false
	 */
	public boolean checkItemExisting(String key, String value) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// count(1) yields one row holding the number of matches. key goes into the clause as a
			// column name, while value is bound as the argument.
			cursor = query(new String[] { "count(1)" }, key + "=?",
					new String[] { value }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(0) != 0) {
						flag = true;
					} else {
						flag = false;
					}
				}
				// Closing and nulling here stops the finally block from closing the cursor twice.
				// finally still covers the case where moveToFirst or getInt throws.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return flag;
	}

}
