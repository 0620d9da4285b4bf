/*
 * Maps a weather condition string to a drawable resource id. It translates the condition into a
 * Latin-letter suffix, adds the weather_icon_pre string resource in front, and looks the resulting
 * name up at runtime.
 */
package com.galdarix.uhome.waterheater.module.functions.service.weather;

import android.content.Context;
import android.content.res.Resources;

import com.galdarix.uhome.waterheater.R;

public class WeatherUtil {
	public static int getIconResId(Context context, String weather) {
		weather = correctWeatherStatus(weather);
		int ret;
		Resources resource = context.getResources();
		String weatherPre = resource.getString(R.string.weather_icon_pre);
		String weatherIconName = weatherPre + weather;
		ret = resource.getIdentifier(weatherIconName, "drawable",
				context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, so the qing icon is used as the
		// fallback. A null weather becomes the text "null" in the name and also falls back, unless
		// a drawable with that name exists.
		if (0 == ret) {
			ret = R.drawable.weather_icon_l_qing;
		}
		return ret;
	}

	private static String correctWeatherStatus(String weather) {
		if (null != weather) {
			if (weather.equals("晴"))
				return "qing";
			if (weather.equals("多云"))
				return "duoyun";
			if (weather.equals("阴"))
				return "yin";
			if (weather.equals("大雨"))
				return "dayuyu";
			if (weather.equals("雷阵雨"))
				return "leizhenyu";
			if (weather.equals("阵雨"))
				return "leizhenyu";
			if (weather.equals("雨夹雪"))
				return "yujiaxue";
			if (weather.equals("雾"))
				return "wu";
			if (weather.equals("雪"))
				return "xue";
			if (weather.equals("冰雪"))
				return "bingxue";
			if (weather.equals("大雨"))
				return "dayu";
			if (weather.equals("沙尘暴"))
				return "shachenbao";
			// Any condition text not matched above gets the qing suffix.
			return "qing";
		} else {
			return null;
		}
	}
}
