/*
 * Holds the reply to a feedback query. Each element of the reply's "data" array is mapped to a
 * Question with Gson, and the questions are kept in array order.
 */
package com.galdarix.uhome.waterheater.module.functions.model.feedback;

import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackHttpResult extends BaseHttpResult {
    private static final String TAG = GetFeedBackHttpResult.class.getSimpleName();
    private ArrayList<Question> mQuestions = new ArrayList<Question>();
    private Gson gson = new Gson();

    public GetFeedBackHttpResult() {
    }

    /**
     * The whole object goes to BaseHttpResult first; then the "data" array, if present, is turned
     * element by element into Question objects.
     */
    public GetFeedBackHttpResult(JSONObject item) {
        super(item);
        Log.d(TAG, "json data = " + item.toString());
        if (item != null) {
            try {
                JSONArray jsonArray = item.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is read back as a string and mapped by Gson; a missing
                    // "data" array leaves mQuestions empty.
                    Question question = gson.fromJson(jsonArray.optString(i), Question.class);
                    mQuestions.add(question);
                }
            } catch (JSONException e) {
                // A JSONException ends the loop, but questions already read stay in the list.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show here.
     */
    public ArrayList<Question> getQuestions() {
        return mQuestions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.mQuestions = questions;
    }
}
