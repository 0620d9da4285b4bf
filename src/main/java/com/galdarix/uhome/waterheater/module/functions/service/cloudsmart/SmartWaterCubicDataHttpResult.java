/*
 * Turns a cubic data reply into a list of CubicTemperatureDate, one per element of the "data"
 * array. Each entry carries its "date" string and the TemperatureData items read with Gson from
 * its "tempictureData" array.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate;
import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate.TemperatureData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartWaterCubicDataHttpResult extends BaseHttpResult {
    private ArrayList<CubicTemperatureDate> cubicTemperatureDates = new ArrayList<CubicTemperatureDate>();

    public SmartWaterCubicDataHttpResult() {
    }

    /**
     * Parsing is nested: each outer element needs a "date" string and a "tempictureData" array of
     * objects. For example, data [{"date":d,"tempictureData":[t1,t2]}] yields one
     * CubicTemperatureDate with date d and two TemperatureData entries.
     */
    public SmartWaterCubicDataHttpResult(JSONObject item) {
        super(item);
        if (item != null) {
            try {
                JSONArray jsonArray = item.getJSONArray("data");
                Log.d("SmartWaterCubicDataHttpResult", "aaaa CubicData json data " + jsonArray);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CubicTemperatureDate date = new CubicTemperatureDate();
                    date.setDate(jsonObject.getString("date"));
                    JSONArray datasArray = jsonObject.getJSONArray("tempictureData");
                    ArrayList<TemperatureData> datas = new ArrayList<TemperatureData>();
                    for (int j = 0; j < datasArray.length(); j++) {
                        JSONObject dataObject = datasArray.getJSONObject(j);
                        TemperatureData data = gson.fromJson(dataObject.toString(), TemperatureData.class);
                        // Inserting at j appends, as does inserting at i below, because each list
                        // grows by one per pass.
                        datas.add(j, data);
                    }
                    date.setDatas(datas);
                    cubicTemperatureDates.add(i, date);
                }
            } catch (JSONException e) {
                // Any missing key or wrong type stops parsing at that point. Entries already added
                // stay in the list, and the entry being built is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<CubicTemperatureDate> getCubicTemperatureDates() {
        return cubicTemperatureDates;
    }

    public void setCubicTemperatureDates(
            ArrayList<CubicTemperatureDate> cubicTemperatureDates) {
        this.cubicTemperatureDates = cubicTemperatureDates;
    }
}
