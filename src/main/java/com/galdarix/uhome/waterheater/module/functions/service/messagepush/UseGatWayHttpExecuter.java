/*
 * Asks the server which access gateway serves a user. The constructor fixes the endpoint. getParam
 * builds a JSON body from the user id, an app id, the uSDK version, the Android release and the
 * device brand and model. praseResult wraps the reply in a UseGatWayHttpResult, which reads only
 * agAddr from the JSON.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.os.Build;

import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据userId获取其接入的网关
 * 
 * */

public class UseGatWayHttpExecuter extends BaseHttpExecuter {
	
	/**
	 * The user id sent in the request body.
	 */
	private String userId;
	
	public UseGatWayHttpExecuter(String userId){
		this.userId = userId;
		setUrl(ServerConfig.USER_GATWAY_ADDRESS);
	}
	
	@Override
	public String getParam() {

		JSONObject jsonObject=new JSONObject();
		
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("appId", "YOUR_GATEWAY_APP_ID");
			jsonObject.put("usdkVers", uSDKManager.getSingleInstance().getuSDKVersion());
			// Gives "Android_" followed by the OS release string.
			jsonObject.put("platform", "Android_"+Build.VERSION.RELEASE);
			// Brand and model are joined by one space.
			jsonObject.put("model", Build.BRAND+" "+Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned even if a put failed, holding whatever fields were added before the exception.
		return jsonObject.toString();
	}

	@Override
	public BaseHttpResult praseResult(String pResult) {

		UseGatWayHttpResult useGatWayHttpResult = null;
		try {
			JSONObject jsonObject=new JSONObject(pResult);
			useGatWayHttpResult = new UseGatWayHttpResult(jsonObject);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Null when the reply is not valid JSON.
		return useGatWayHttpResult;
	}
	
	/**
	 * Reply holder whose appId and appAdapter are filled only through their setters.
	 */
	public class UseGatWayHttpResult extends BaseHttpResult{
		String appId;
		String agAddr;
		AppAdapter appAdapter;
		public UseGatWayHttpResult(){
			
		}
		
		public UseGatWayHttpResult(JSONObject jsonobj ){
			super(jsonobj);
			if(jsonobj!=null){
				try {
					// A missing agAddr leaves the field null, with the stack trace printed.
					this.agAddr = jsonobj.getString("agAddr");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getAgAddr() {
			return agAddr;
		}

		public void setAgAddr(String agAddr) {
			this.agAddr = agAddr;
		}

		public AppAdapter getAppAdapter() {
			return appAdapter;
		}

		public void setAppAdapter(AppAdapter appAdapter) {
			this.appAdapter = appAdapter;
		}
		
		
	}
	
	
	/**
	 * Plain holder of adapter fields. Its getUrl and setUrl read and write the uri field.
	 */
	public class AppAdapter{
		String id;
		String type;
		String name;
		String uri;
		String m2mCallbackUri;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUrl() {
			return uri;
		}
		public void setUrl(String url) {
			this.uri = url;
		}
		public String getM2mCallbackUri() {
			return m2mCallbackUri;
		}
		public void setM2mCallbackUri(String m2mCallbackUri) {
			this.m2mCallbackUri = m2mCallbackUri;
		}
		
		
	}

}
