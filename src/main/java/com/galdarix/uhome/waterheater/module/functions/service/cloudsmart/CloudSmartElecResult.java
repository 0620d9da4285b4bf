/*
 * Reads the "data" object of an electricity reply into an Elec with Gson, and leaves elec null
 * when no object could be read.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Elec;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSmartElecResult extends BaseHttpResult {
    private Elec elec;

    public Elec getElec() {
        return elec;
    }

    public void setElec(Elec elec) {
        this.elec = elec;
    }

    /**
     * BaseHttpResult gets the whole object first. A missing or non-object "data" makes
     * getJSONObject throw; the exception is printed and elec stays null.
     */
    public CloudSmartElecResult(JSONObject item) {
        super(item);
        if (item != null) {
            JSONObject dataJsonObject = null;
            try {
                dataJsonObject = item.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            // Gson runs only when an object was actually read.
            if (dataJsonObject != null && !TextUtils.isEmpty(dataJsonObject.toString()) && !dataJsonObject.toString().equals("null")) {
                elec = gson.fromJson(dataJsonObject.toString(), Elec.class);
            }
        }
    }
}
