/*
 * Requests cubic temperature data for the current device over a range the caller gives. begin and
 * end are posted as a JSON body, and the address carries the current device MAC and the user ID.
 * The reply becomes a SmartWaterCubicDataHttpResult that holds one entry per dated element.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartWaterCubicDataHttpExecuter extends BaseHttpExecuter {
    /**
     * Both bounds are sent exactly as given, so the caller sets their format.
     */
    private String begin;
    private String end;

    public SmartWaterCubicDataHttpExecuter(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("begin", begin);
            // Android's JSONObject removes a key whose value is null, so a null bound leaves that
            // field out of the body.
            jsonObject.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        SmartWaterCubicDataHttpResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            result = new SmartWaterCubicDataHttpResult(jsonObject);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Null when the reply is not valid JSON.
        return result;
    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.QUERY_SMART_WATER_SERVER_ADDRESS, WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac(), WaterHeaterApplication.getApplication().getBaseUser().getUserId());
    }
}
