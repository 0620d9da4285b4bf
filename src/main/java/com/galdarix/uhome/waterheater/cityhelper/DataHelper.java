/*
 * Reads the bundled raw city list line by line and turns each whitespace-separated line into a
 * City. Returns them in file order for CityDatabaseHelper to insert.
 */
package com.galdarix.uhome.waterheater.cityhelper;

import android.content.Context;

import com.galdarix.uhome.waterheater.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataHelper {
	
	public static List<City> getCitysFromRaw(Context context){
		
		List<City> citys = new ArrayList<City>();
		
		InputStream is = context.getResources().openRawResource(
				R.raw.citys);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		String line;
		City city;
		String[] cityInfo;
		
		try {
			while ((line = br.readLine()) != null) {
				// Each line needs at least ten whitespace-separated tokens in this order, and
				// extra tokens are ignored. A shorter or blank line throws
				// ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
				cityInfo = line.split("\\s+");
				city = new City();
				city.cityId = cityInfo[0];
				city.cityNameEn = cityInfo[1];
				city.cityNameCn = cityInfo[2];
				city.districtEn = cityInfo[3];
				city.districtCn = cityInfo[4];
				city.provinceEn = cityInfo[5];
				city.provinceCn = cityInfo[6];
				city.countryEn = cityInfo[7];
				city.countryCn = cityInfo[8];
				city.stationType = cityInfo[9];
				
				citys.add(city);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return citys;
	}
}
