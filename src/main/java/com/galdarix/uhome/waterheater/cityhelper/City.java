/*
 * Plain data holder for one city record, filled by DataHelper from the raw list and by
 * CityDatabaseHelper from table rows.
 */
package com.galdarix.uhome.waterheater.cityhelper;

public class City{

	public String cityId;
	public String cityNameEn;
	public String cityNameCn;
	public String districtEn;
	public String districtCn;
	public String provinceEn;
	public String provinceCn;
	public String countryEn;
	public String countryCn;
	public String latitude;
	public String longitude;
	public String stationType;
}
