/*
 * Parses a device-list reply into two lists. mDevices holds full DeviceInfo objects mapped by
 * Gson. remotedCtrledDeviceCollection holds uSDKDeviceInfo entries built from each device's id and
 * type identifier. The constructor fills both from the "devices" array. The getters return the
 * live lists and recreate them empty if they are null.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadHttpResult extends BaseHttpResult {

    private static final String TAG = "LoadHttpResult";

    /**
     * Both lists start empty, so a reply without devices leaves them at size zero.
     */
    private ArrayList<DeviceInfo> mDevices = new ArrayList<>();
    private List<uSDKDeviceInfo> remotedCtrledDeviceCollection = new ArrayList<>();

    public LoadHttpResult(JSONObject jResult) {
        super(jResult);

        Gson gson = new Gson();

        try {
            // optJSONArray returns null when "devices" is missing or not an array, which skips all
            // parsing.
            JSONArray devices = jResult.optJSONArray("devices");
            if (null != devices && devices.length() > 0) {
                int len = devices.length();
                for (int i = 0; i < len; i++) {
                    JSONObject device = devices.getJSONObject(i);
                    // Gson maps the whole element onto DeviceInfo, so field names in the reply
                    // must match the model's field names.
                    DeviceInfo deviceInfo = gson.fromJson(device.toString(), DeviceInfo.class);
                    mDevices.add(deviceInfo);
                }

                // Runs only after every element has parsed. If element 3 of 5 throws, the catch
                // below ends the loop with two devices in mDevices, and the remote-control list
                // stays empty.
                fillDeviceInfoForRemoteControl(devices);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, so changes by the caller change this result.
     */
    public ArrayList<DeviceInfo> getDeviceList() {
        if (null == mDevices) {
            mDevices = new ArrayList<>();
        }
        return mDevices;
    }

    public int getDeviceSize() {
        return mDevices == null ? 0 : mDevices.size();
    }

    /**
     * fill remotedCtrledDeviceCollection
     */
    public void fillDeviceInfoForRemoteControl(final JSONArray devices) {
        for (int i = 0; i < devices.length(); i++) {
            try {
                /* 设备ID */
                String devId;
                /*型号*/
                String uuplusId = null;
                JSONObject deviceJsonObject = (JSONObject) devices.get(i);
                // getString throws when "id" is absent, so such a device gets no entry.
                devId = deviceJsonObject.getString("id");

                // getJSONObject throws when "type" is absent, which also skips the device.
                JSONObject typeJsonObject = deviceJsonObject.getJSONObject("type");
                if (typeJsonObject != null) {
                    uuplusId = typeJsonObject.getString("typeIdentifier");
                }

                // The true flag is passed unchanged into every entry built here.
                uSDKDeviceInfo remotedCtrledDeviceInfo = new uSDKDeviceInfo(devId, uuplusId, true);
                remotedCtrledDeviceCollection.add(remotedCtrledDeviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<uSDKDeviceInfo> getremotedCtrledDeviceCollection() {
        if (remotedCtrledDeviceCollection == null) {
            remotedCtrledDeviceCollection = new ArrayList<>();
        }
        return remotedCtrledDeviceCollection;
    }
}
