/*
 * Maps each element of a reply's "data" array to a NeedUpKeep with Gson and keeps them in array
 * order.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.NeedUpKeep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNeedUpKeepHttpResult extends BaseHttpResult {
    /**
     * The initial capacity of 2 only sizes the list; it grows for longer arrays.
     */
    private ArrayList<NeedUpKeep> keeps = new ArrayList<NeedUpKeep>(2);

    public DeviceNeedUpKeepHttpResult() {
    }

    public DeviceNeedUpKeepHttpResult(JSONObject json) {
        super(json);
        if (json != null) {
            try {
                Gson gson = new Gson();
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NeedUpKeep tip = gson.fromJson(jsonArray.optString(i), NeedUpKeep.class);
                    // Inserting at i appends, because the list starts empty and gains one entry
                    // per pass; for example, a three-element array fills positions 0, 1 and 2.
                    keeps.add(i, tip);
                }
            } catch (JSONException e) {
                // A missing "data" array leaves keeps empty.
                e.printStackTrace();
            }
        }
    }

    public ArrayList<NeedUpKeep> getKeeps() {
        return keeps;
    }

    public void setKeeps(ArrayList<NeedUpKeep> keeps) {
        this.keeps = keeps;
    }
}
