/*
 * Reads the "data" object of a smart electricity reply into a Wisdom with Gson.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Wisdom;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartElecResult extends BaseHttpResult {
    private Wisdom wisdom;

    public Wisdom getWisdom() {
        return wisdom;
    }

    public void setWisdom(Wisdom wisdom) {
        this.wisdom = wisdom;
    }

    public SmartElecResult() {
    }

    /**
     * BaseHttpResult gets the whole object first. A missing or non-object "data" throws inside the
     * try; the exception is printed and wisdom stays null.
     */
    public SmartElecResult(JSONObject item) {
        super(item);
        if (item != null) {
            try {
                JSONObject object = item.getJSONObject("data");
                Gson gson = new Gson();
                wisdom = gson.fromJson(object.toString(), Wisdom.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
