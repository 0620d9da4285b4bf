/*
 * Holds the tips returned by the tips requests, turning each element of the reply's data array
 * into a Tip with Gson.
 */
package com.galdarix.uhome.waterheater.module.functions.service.tips;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Tip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsHttpResult extends BaseHttpResult {
    private static final String TAG = TipsHttpResult.class.getSimpleName();
    private ArrayList<Tip> mTips = new ArrayList<>();

    private Gson gson = new Gson();

    public TipsHttpResult() {
        super();
    }

    public TipsHttpResult(JSONObject resultJson) {
        super(resultJson);
        Log.d(TAG, "json data = "+resultJson);

        // With a null object or no data array, the list stays empty. optString hands Gson the JSON
        // text of each element.
        if (resultJson != null) {
            try {
                JSONArray jsonArray = resultJson.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Tip tip = gson.fromJson(jsonArray.optString(i), Tip.class);
                    mTips.add(tip);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    public ArrayList<Tip> getTips() {
        return mTips;
    }

    /**
     * A null argument is ignored. Otherwise the contents are replaced in place, so a list obtained
     * earlier from getTips sees the new tips.
     */
    public void setTips(ArrayList<Tip> tips) {
        if (tips == null) {
            return;
        }
        mTips.clear();
        mTips.addAll(tips);
    }

    @Override
    public String toString() {
        // Serializes the tip list back into a JSON array.
        return gson.toJson(mTips);
    }




}
