/*
 * Holds the common fields of a server reply: a numeric return code, its message, and any access
 * token that execute copied from the response headers. Subclasses can pass the parsed JSON body to
 * the second constructor to fill in the code and the message.
 */
package com.galdarix.uhome.waterheater.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class BaseHttpResult {
	public static final String KEY_RET_CODE = "retCode";
	public static final String KEY_RET_INFO = "retInfo";
	
	public static final boolean DEBUG = true;

	/**
	 * Starts at OTHER_ERR, so a missing or unparsable code never reads as success.
	 */
	public int retCode = Err.OTHER_ERR;
	public String token;
	public String retInfo;

	public BaseHttpResult() {
	}

	public BaseHttpResult(JSONObject json) {
		if (json != null) {
			String strCode = json.optString(KEY_RET_CODE);
			try{
				retCode = Integer.valueOf(strCode);
			}catch(NumberFormatException e){
				// A non-numeric code counts as success only when it is exactly ERROR_OK. Anything
				// else, including an absent key, keeps OTHER_ERR.
				if(TextUtils.equals(strCode, Err.OK_S)){
					retCode = 0;
				}
			}
			retInfo = json.optString(KEY_RET_INFO);
		}
	}

	@Override
	public String toString() {
		return "BaseHttpResult : " + "resultCode: " + retCode + "resultInfo: "
				+ retInfo + "token is " + (TextUtils.isEmpty(token) ? "null"
				: "not null");
	}

}
