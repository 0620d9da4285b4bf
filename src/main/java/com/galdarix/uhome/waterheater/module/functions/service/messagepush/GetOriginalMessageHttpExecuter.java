/*
 * Fetches one pushed message by its id with a GET request. The id goes to the parent constructor
 * and is read back as mMessageId. getUrl puts the user id, a sequence id, an app id, the letter M
 * and that id into the address template. praseResult then wraps the JSON reply in a
 * GetOriginalMessageHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于获取单个图文推送消息
 * */

public class GetOriginalMessageHttpExecuter extends GetMessageHttpExecuter {
	
	public GetOriginalMessageHttpExecuter(String messageId){
		super(messageId);
		method = "GET";
	}
	
	@Override
	public String getParam() {
		// There is no request body, because every value travels in the URL.
		return null;
	}

	@Override
	public BaseHttpResult praseResult(String pResult) {
		GetOriginalMessageHttpResult getMessageHttpResult = null;
		try {
			JSONObject jsonObject=new JSONObject(pResult);
			getMessageHttpResult = new GetOriginalMessageHttpResult(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null when the reply is not valid JSON; the stack trace is only printed.
		return getMessageHttpResult;
	}

	@Override
	public String getUrl() {
		return String.format(ServerConfig.GET_ORIGINAL_PUSHMESSAGE_ADDRESS, 
				WaterHeaterApplication.getApplication().getBaseUser().getUserId(), 
				ServerHelper.getSequenceID(), "YOUR_APP_ID", "M", mMessageId);
	}
}
