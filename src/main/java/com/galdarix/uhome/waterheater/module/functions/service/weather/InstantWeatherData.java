/*
 * Holds four weather strings: temperature, wind, wind direction and condition. It converts them to
 * and from JSON with the same four key constants, so the output of toJsonObject can be passed back
 * into either constructor.
 */
package com.galdarix.uhome.waterheater.module.functions.service.weather;

import org.json.JSONException;
import org.json.JSONObject;

public class InstantWeatherData {
    public static final String KEY_TEMP = "temperature";
    public static final String KEY_WIND = "wind";
    public static final String KEY_WIND_D = "windDirection";
    public static final String KEY_WEATHER = "weather";
    public String temperature;
    public String wind;
    public String windDirection;
    public String weather;

    public InstantWeatherData() {
    }

    /**
     * Both parsing constructors go through init. If a key is missing, the fields read before it
     * keep their values, the rest stay null, and the exception is only printed.
     */
    public InstantWeatherData(String jsonObjectString) {
        try {
            JSONObject object = new JSONObject(jsonObjectString);
            init(object);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    public InstantWeatherData(JSONObject jsonObject) {
        try {
            init(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * JSONObject.put removes a key when its value is null, so null fields are absent from the
     * output. If put throws, this method returns null.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TEMP, temperature);
            object.put(KEY_WIND, wind);
            object.put(KEY_WIND_D, windDirection);
            object.put(KEY_WEATHER, weather);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    private void init(JSONObject jsonObject) throws JSONException {
        this.temperature = jsonObject
                .getString(KEY_TEMP);
        this.wind = jsonObject
                .getString(KEY_WIND);
        this.windDirection = jsonObject
                .getString(KEY_WIND_D);
        this.weather = jsonObject
                .getString(KEY_WEATHER);
    }

}
