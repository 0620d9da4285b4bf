/*
 * Builds an upkeep response from a parsed JSON reply: the base class receives the whole object,
 * and Gson maps its "data" member onto an Upkeep model, which callers read through getUpkeep.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upkeep;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Upkeep;

import org.json.JSONException;
import org.json.JSONObject;

public class UpKeepHttpResult extends BaseHttpResult {

	private Upkeep upkeep;

	private Gson mGson=new Gson();;

	public UpKeepHttpResult(JSONObject jsonObject)
	{
		super(jsonObject) ;
		// A null object or a missing "data" member leaves upkeep null; the JSONException is only
		// printed.
		if (jsonObject != null)
		{
			try {
				JSONObject dataObj=jsonObject.getJSONObject("data");
				upkeep=mGson.fromJson(dataObj.toString(), Upkeep.class);

			}


			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	public Upkeep getUpkeep() {
		return upkeep;
	}

	public void setUpkeep(Upkeep upkeep) {
		this.upkeep = upkeep;
	}
}
