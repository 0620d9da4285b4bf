/*
 * Keeps the saved login accounts in the user table, holding the three most recent logins (more
 * only when login times tie). insertUserInfo updates the row whose name matches or inserts a new
 * one, then trims older rows by lastLoginDate. getAllUsers and getFirstUser read the rows back as
 * UserInfo objects ordered by lastLoginDate descending, so getFirstUser returns the most recent
 * login. All reads and writes go through the inherited query, insert, update and delete, which
 * share one database connection.
 */
package com.galdarix.uhome.waterheater.module.user.userinfodatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.uhome.waterheater.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AccountSuccessLogin extends BaseUserDatabase {

	private static final String LOG_TAG = "AccountSuccessLogin";

	public AccountSuccessLogin(Context context) {
		super(context, "user");
	}

	/**
	 * 插入用户信息，如果已存在，则更新
	 * 
	 * @param values
	 */
	public void insertUserInfo(ContentValues values) {
		// The name value is the lookup key, and the cast requires it to be a String.
		String userName = (String) values.get("name");
		Cursor cursor = queryUser(userName);
		// A non-empty result means the name already exists, so its row is updated instead of a
		// duplicate being added.
		if (cursor != null && cursor.getCount() > 0) {
			updataUserInfo(userName, values);
			Log.i("cursor", "code1=");

		} else {
			long code = insert(null, values);
			Log.i("cursor", "code2=" + code);

		}
		Cursor cursor2 = queryAllUserWithCursor();
		// Rows come newest first, so position 2 is the third newest, and deleting everything older
		// keeps three. For example, times 50,40,30,20,10 give time 30, which removes 20 and 10.
		// Rows that share time 30 are all kept.
		if (cursor2.getCount() > 3) {
			cursor2.moveToPosition(2);
			long time = cursor2.getLong(cursor2.getColumnIndex("lastLoginDate"));
			removeUserByTime(time);
		}
		cursor.close();
		cursor2.close();
	}

	public UserInfo getFirstUser() {
		UserInfo userInfo = null;
		List<UserInfo> list = getAllUsers();
		if (null != list && list.size() > 0) {
			userInfo = list.get(0);
		}
		return userInfo;
	}

	public Cursor queryUser(String userName) {
		Cursor cursor = query(null, "name==?", new String[] { userName }, null, null, null);
		
		return cursor;
	}
	
	public List<UserInfo> getAllUsers() {
		Cursor cursor = query(null, null, null, null, null, "lastLoginDate desc");
		List<UserInfo> infos = new ArrayList<UserInfo>();
		// The cursor is closed in the finally block, whether or not reading fails.
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					UserInfo info = new UserInfo();
					info.username = cursor.getString(cursor.getColumnIndex("name"));
					info.password = cursor.getString(cursor.getColumnIndex("password"));

					String remember = cursor.getString(cursor.getColumnIndex("isRemember"));

					// isRemember is read as text, and only the value "1" sets rememberPassword.
					// Any other value, including null, gives false.
					if ("1".equals(remember)) {
						info.rememberPassword = true;
					} else {
						info.rememberPassword = false;
					}
					info.userType = cursor.getString(cursor.getColumnIndex("type"));
					info.loginTime = cursor.getLong(cursor.getColumnIndex("lastLoginDate"));
					infos.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

	public Cursor queryAllUserWithCursor() {
		Cursor cursor = query(null, null, null, null, null, "lastLoginDate desc");
		return cursor;
	}

	public int removeUserByName(String name) {
		return delete("name=?", new String[] { name });
	}

	public int removeUserByTime(long time) {
		// Removes rows whose lastLoginDate is strictly less than time. The long is bound as a
		// string argument.
		int intValue = delete("lastLoginDate<?", new String[] { time + "" });
		Logger.d(LOG_TAG, "delete " + intValue + " user.");
		return intValue;
	}

	public int updataUserInfo(String userName, ContentValues values) {
		return update(values, "name=?", new String[] { userName });
	}

	public void deleteAllUser() {
		List<UserInfo> infos = getAllUsers();
		// Names come from a list read first and are removed one at a time, each in its own delete
		// transaction.
		for (int i = 0; i < infos.size(); i++) {
			removeUserByName(infos.get(i).getUsername());
		}
	}

}
