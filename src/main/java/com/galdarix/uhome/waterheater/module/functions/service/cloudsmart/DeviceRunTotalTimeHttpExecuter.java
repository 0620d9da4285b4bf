/*
 * Requests the total run time of a device with a GET request. The MAC comes from the constructor
 * or, if none was given, from the current device when the address is first built. The reply
 * becomes a DeviceRunTotalTimeHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRunTotalTimeHttpExecuter extends BaseHttpExecuter {
    /**
     * Stays null until it is set by the constructor or by the first getUrl call.
     */
    String mMac;

    public DeviceRunTotalTimeHttpExecuter() {
        method = "GET";
    }

    public DeviceRunTotalTimeHttpExecuter(String mac) {
        method = "GET";
        mMac = mac;
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        DeviceRunTotalTimeHttpResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            result = new DeviceRunTotalTimeHttpResult(jsonObject);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return result;
    }

    @Override
    public String getUrl() {
        // The looked-up MAC is stored, so later calls on this instance reuse it even if the
        // current device changes.
        if (mMac == null) {
            mMac = WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac();
        }
        return String.format(ServerConfig.QUERY_DEVICE_RUN_TOTALTIME_SERVER_ADDRESS, mMac);
    }
}
