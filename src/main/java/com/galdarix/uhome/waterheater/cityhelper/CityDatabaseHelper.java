/*
 * Keeps a local SQLite table of cities and answers lookups on it. On first use, initDatabaseData
 * fills the empty table from the raw resource through DataHelper. updateSelectedCity then makes
 * sure some row carries the selected flag, falling back to a fixed default ID. Lookups by exact
 * name, by ID, by selected flag and by name fragment each build City objects from rows the same
 * way. They leave latitude and longitude unset because the table has no such columns. Each query
 * and write method opens its own database handle and closes it before returning, so no connection
 * is held between calls.
 */
package com.galdarix.uhome.waterheater.cityhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class CityDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop and recreate the table, discarding all rows and the
	 * selected flag.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "citys.db";
	/**
	 * Kept only so initDatabaseData can open the raw city resource.
	 */
	private Context mContext;

	public CityDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the schema from the TableCityMetaData names. _ID is an internal row key separate
		// from city_id, which is not declared unique. selected is the one nullable column and
		// holds 1 or 0.
		db.execSQL("CREATE TABLE " + TableCityMetaData.TABLE_NAME + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TableCityMetaData.CITY_ID + " TEXT NOT NULL,"
				+ TableCityMetaData.CITY_NAME_EN + " TEXT NOT NULL,"
				+ TableCityMetaData.CITY_NAME_CN + " TEXT NOT NULL,"
				+ TableCityMetaData.DISTRICT_EN + " TEXT NOT NULL,"
				+ TableCityMetaData.DISTRICT_CN + " TEXT NOT NULL,"
				+ TableCityMetaData.PROVINCE_EN + " TEXT NOT NULL,"
				+ TableCityMetaData.PROVINCE_CN + " TEXT NOT NULL,"
				+ TableCityMetaData.COUNTRY_EN + " TEXT NOT NULL,"
				+ TableCityMetaData.COUNTRY_CN + " TEXT NOT NULL,"
				+ TableCityMetaData.STATION_TYPE + " TEXT NOT NULL,"
				+ TableCityMetaData.SELECTED + " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first leaves the recreated table empty, so the next initDatabaseData call sees
		// a count of 0 and reloads the raw list.
		db.execSQL("DROP TABLE IF EXISTS " + TableCityMetaData.TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Counts rows by querying only city_id and taking the cursor size. If the query throws, the
	 * error is printed and 0 is returned, which initDatabaseData treats the same as an empty
	 * table.
	 */
	public int getCountOfCityInDatabase(){
		int retCount = 0;
		SQLiteDatabase db = getReadableDatabase();
		
		String[] columns = new String[] { TableCityMetaData.CITY_ID };
		Cursor cursor = null;
		try {
			cursor = db.query(TableCityMetaData.TABLE_NAME, columns, null, null, null, null, null);
			retCount = cursor.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		db.close();
		
		return retCount;
	}

	public void initDatabaseData() {
		// Loads only when the table is empty, so repeated calls on later starts do not duplicate
		// rows.
		if(getCountOfCityInDatabase() == 0){
			List<City> citys = DataHelper.getCitysFromRaw(mContext);
				
			insetCitys(citys);
		}
	}

	/**
	 * Selects the default city only when no row carries the selected flag. If initDatabaseData has
	 * not filled the table yet, the default lookup returns null and nothing is selected.
	 */
	public void updateSelectedCity() {
		City city = getCitysSelected();
		if(city == null){
			city = getCityByID("101010100");// default city
			if(city != null){
				updateCityInfo(city, true);
			}
		}
	}

	/**
	 * Maps each City field to its column and stores the selection as 1 or 0. SQLiteDatabase.insert
	 * returns -1 instead of throwing on a constraint error, and that result is not checked. So a
	 * City with a null text field is not stored, and the caller's loop goes on.
	 */
	private void insertCity(SQLiteDatabase db, City city,
			boolean isSelected) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(TableCityMetaData.CITY_ID, city.cityId);
		initialValues.put(TableCityMetaData.CITY_NAME_EN, city.cityNameEn);
		initialValues.put(TableCityMetaData.CITY_NAME_CN, city.cityNameCn);
		initialValues.put(TableCityMetaData.DISTRICT_EN, city.districtEn);
		initialValues.put(TableCityMetaData.DISTRICT_CN, city.districtCn);
		initialValues.put(TableCityMetaData.PROVINCE_EN, city.provinceEn);
		initialValues.put(TableCityMetaData.PROVINCE_CN, city.provinceCn);
		initialValues.put(TableCityMetaData.COUNTRY_EN, city.countryEn);
		initialValues.put(TableCityMetaData.COUNTRY_CN, city.countryCn);
		initialValues.put(TableCityMetaData.STATION_TYPE, city.stationType);
		initialValues.put(TableCityMetaData.SELECTED, isSelected ? 1 : 0);
		db.insert(TableCityMetaData.TABLE_NAME, null, initialValues);
	}

	/**
	 * Writes every city unselected inside one transaction, so the whole list is committed once
	 * instead of row by row. The list must not be null, since the for-each loop would throw.
	 */
	public void insetCitys(List<City> citys) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		
		for(City city : citys){
			insertCity(db, city, false);
		}
		
		// Marking success before endTransaction is what makes the inserts commit; without it,
		// endTransaction rolls them all back.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Matches the argument exactly against either the Chinese or the English name and returns only
	 * the first matching row. Returns null when none matches or the query fails, since moveToFirst
	 * is false on an empty result.
	 */
	public City getCityByName(String nameInfo) {
		City city = null;
		SQLiteDatabase db = getReadableDatabase();
		String selection = TableCityMetaData.CITY_NAME_CN + " = ? or "
				+ TableCityMetaData.CITY_NAME_EN + " = ?";
		String[] selectionArgs = { nameInfo, nameInfo };
		Cursor cursor = null;
		try {
			cursor = db.query(TableCityMetaData.TABLE_NAME, null,
					selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				city = new City();
				city.cityId = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_ID));
				city.cityNameEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_EN));
				city.cityNameCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_CN));
				city.districtEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_EN));
				city.districtCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_CN));
				city.provinceEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_EN));
				city.provinceCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_CN));
				city.countryEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_EN));
				city.countryCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_CN));
				city.stationType = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.STATION_TYPE));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		db.close();
		
		return city;
	}
	
	/**
	 * Same row mapping as getCityByName but matched on city_id. Because city_id is not unique,
	 * duplicates resolve to whichever row the cursor returns first; null means no match or a
	 * failed query.
	 */
	public City getCityByID(String idInfo) {
		City city = null;
		SQLiteDatabase db = getReadableDatabase();
		String selection = TableCityMetaData.CITY_ID + " = ?";
		String[] selectionArgs = { idInfo };
		Cursor cursor = null;
		try {
			cursor = db.query(TableCityMetaData.TABLE_NAME, null,
					selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				city = new City();
				city.cityId = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_ID));
				city.cityNameEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_EN));
				city.cityNameCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_CN));
				city.districtEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_EN));
				city.districtCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_CN));
				city.provinceEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_EN));
				city.provinceCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_CN));
				city.countryEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_EN));
				city.countryCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_CN));
				city.stationType = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.STATION_TYPE));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		db.close();
		
		return city;
	}

	/**
	 * Returns the first row whose selected flag is 1, or null if none is flagged or the query
	 * fails.
	 */
	public City getCitysSelected() {
		City city = null;
		SQLiteDatabase db = getReadableDatabase();
		String selection = TableCityMetaData.SELECTED + " = ?";
		// Selection arguments are bound as strings, so the flag value is passed as "1".
		String[] selectionArgs = { "" + 1 };
		Cursor cursor = null;
		try {
			cursor = db.query(TableCityMetaData.TABLE_NAME, null,
					selection, selectionArgs, null,
					null, null);
			if (cursor.moveToFirst()) {
				city = new City();
				city.cityId = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_ID));
				city.cityNameEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_EN));
				city.cityNameCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_CN));
				city.districtEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_EN));
				city.districtCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_CN));
				city.provinceEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_EN));
				city.provinceCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_CN));
				city.countryEn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_EN));
				city.countryCn = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_CN));
				city.stationType = cursor.getString(cursor
						.getColumnIndexOrThrow(TableCityMetaData.STATION_TYPE));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		db.close();
		
		return city;
	}

	/**
	 * Sets the selected flag on every row with this city's ID; rows with other IDs are not
	 * touched. Only when selecting does it then pass the city on to updateCityToServer, after the
	 * database handle is closed.
	 */
	public void updateCityInfo(City city, boolean isSelected) {
		
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TableCityMetaData.SELECTED, isSelected ? 1 : 0);
		String whereClause =  TableCityMetaData.CITY_ID + " = ?"; 
		String[] whereArgs = {city.cityId};
		db.update(TableCityMetaData.TABLE_NAME, values, whereClause, whereArgs);
		db.close();
		
		if(isSelected){
			updateCityToServer(city);
		}
	}

	private void updateCityToServer(City city) {
	}

	/**
	 * Substring search on both name columns. An input of "an" becomes the pattern "%an%" and
	 * matches any name containing it, with SQLite LIKE ignoring ASCII case. An empty input gives
	 * "%%" and returns every row, and % or _ typed in the input act as wildcards. Returns an empty
	 * list, never null, when nothing matches or the query fails.
	 */
	public List<City> getCitysMostLike(String cityInfo) {
		SQLiteDatabase db = getReadableDatabase();
		String selection = TableCityMetaData.CITY_NAME_CN + " LIKE ? OR "
				+ TableCityMetaData.CITY_NAME_EN + " LIKE ?";
		String pattern = "%" + cityInfo + "%";
		String[] selectionArgs = { pattern, pattern };
		List<City> citys = new ArrayList<City>();
		Cursor cursor = null;
		try {
			cursor = db.query(TableCityMetaData.TABLE_NAME, null,
					selection, selectionArgs, null,
					null, null);
			if (cursor.moveToFirst()) {
				City city;
				// do/while after moveToFirst reads the first row before advancing, so no row is
				// skipped.
				do {
					city = new City();
					city.cityId = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.CITY_ID));
					city.cityNameEn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_EN));
					city.cityNameCn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.CITY_NAME_CN));
					city.districtEn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_EN));
					city.districtCn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.DISTRICT_CN));
					city.provinceEn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_EN));
					city.provinceCn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.PROVINCE_CN));
					city.countryEn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_EN));
					city.countryCn = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.COUNTRY_CN));
					city.stationType = cursor.getString(cursor
							.getColumnIndexOrThrow(TableCityMetaData.STATION_TYPE));
					
					citys.add(city);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		db.close();
		
		return citys;
	}
	
	/**
	 * Table and column names shared by the schema and every query. A changed value here only
	 * reaches a new database, since an existing one is recreated only when DATABASE_VERSION
	 * changes.
	 */
	static class TableCityMetaData {
		public static String TABLE_NAME = "table_city";
		public static String CITY_ID = "city_id";
		public static String CITY_NAME_EN = "city_name_en";
		public static String CITY_NAME_CN = "city_name_cn";
		public static String DISTRICT_EN = "district_en";
		public static String DISTRICT_CN = "district_cn";
		public static String PROVINCE_EN = "province_en";
		public static String PROVINCE_CN = "province_cn";
		public static String COUNTRY_EN = "country_en";
		public static String COUNTRY_CN = "country_cn";
		public static String STATION_TYPE = "station_type";
		public static String SELECTED = "selected";
	}

}
