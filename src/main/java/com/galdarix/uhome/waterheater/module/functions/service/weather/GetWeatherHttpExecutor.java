/*
 * Issues a GET for the current weather of a city and parses the reply into the nested
 * InstantWeatherResult, which holds the city name and an InstantWeatherData built from the
 * "weather" object. The city code is fixed at construction and is put into the URL together with a
 * sequence id from ServerHelper. getParam returns null, so nothing else is sent.
 */
package com.galdarix.uhome.waterheater.module.functions.service.weather;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWeatherHttpExecutor extends BaseHttpExecuter {
    static final String KEY_CITY_CODE = "city_code";
    String cityCode;

    public GetWeatherHttpExecutor(String cityCode) {
        this.method = "GET";
        this.cityCode = cityCode;
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String response) {
        JSONObject object = null;
        // A null reply, or text that is not valid JSON, returns null instead of a result object,
        // so callers must check for null.
        if (null == response)
            return null;
        try {
            object = new JSONObject(response);
            InstantWeatherResult result = new InstantWeatherResult(object);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getUrl() {
        return ServerConfig.QUERY_WEATHER_SERVER_ADDRESS + "?cityCode="
                + cityCode + "&&" + "sequenceId=" + ServerHelper.getSequenceID();
    }

    /**
     * This is an inner non-static class, so each instance is tied to an enclosing executor
     * instance.
     */
    public class InstantWeatherResult extends BaseHttpResult {
        public static final String KEY_CITY_NAME = "cityName";
        public static final String KEY_WEATHER = "weather";
        public String cityName;
        public InstantWeatherData weather;

        public InstantWeatherResult(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                // If cityName is missing, the weather object is never read. Any JSONException
                // leaves the fields not yet set as null.
                try {
                    this.cityName = jsonObject.getString(KEY_CITY_NAME);
                    JSONObject strWeather = jsonObject
                            .getJSONObject(KEY_WEATHER);
                    this.weather = new InstantWeatherData(strWeather);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
