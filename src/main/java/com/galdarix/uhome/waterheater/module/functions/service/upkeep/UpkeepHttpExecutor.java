/*
 * Describes a GET request for the current device's upkeep record. getUrl fills the server address
 * template with the device MAC and the logged-in user's id, and praseResult turns the reply text
 * into an UpKeepHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upkeep;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpkeepHttpExecutor extends BaseHttpExecuter {

	public UpkeepHttpExecutor() {

		method = "GET";

	}

	@Override
	public String getParam() {
		// The request sends no body parameters, since the URL carries everything it needs.
		return null;
	}

	@Override
	public BaseHttpResult praseResult(String response) {
		JSONObject updateresultjson = null;
		// If the reply is not valid JSON, the object stays null and the result is still built,
		// with upkeep left null.
		try {
			updateresultjson = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UpKeepHttpResult upKeepHttpResult=new UpKeepHttpResult(updateresultjson);
		return upKeepHttpResult;
	}

	@Override
	public String getUrl() {
		return String.format(ServerConfig.QUERY_UPKEEP_SERVER_ADDRESS, WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac(), WaterHeaterApplication.getApplication().getBaseUser().getUserId());
	}
}
