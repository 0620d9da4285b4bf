/*
 * Turns a JSON response into a list of OneKeyOptimize items, converting each element of its "data"
 * array with Gson. The list is built once in the constructor and then exposed through a getter and
 * setter.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.OneKeyOptimize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartWaterShowOptimizeHttpResult extends BaseHttpResult {

	private ArrayList<OneKeyOptimize> arrayList = null;

	public SmartWaterShowOptimizeHttpResult(JSONObject object) {
		super(object);
		// A null object, or a missing or non-array "data", leaves arrayList null. A bad element
		// partway through leaves the items parsed so far in the list.
		if (object != null) {
			try {
				JSONArray array = object.getJSONArray("data");
				arrayList = new ArrayList<OneKeyOptimize>();
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					JSONObject array_element = array.getJSONObject(i);
					// The index i matches the list size on each pass, so add(i, ...) appends in
					// array order.
					arrayList.add(i,
							gson.fromJson(array_element.toString(), OneKeyOptimize.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<OneKeyOptimize> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<OneKeyOptimize> arrayList) {
		this.arrayList = arrayList;
	}
}
