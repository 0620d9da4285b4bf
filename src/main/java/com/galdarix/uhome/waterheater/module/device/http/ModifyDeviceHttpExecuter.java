/*
 * Builds a PUT request that updates one device on the server. The constructor puts the device id
 * into the URL and sets a connect timeout. getParam serialises the DeviceInfo into a "device"
 * object plus a sequence id. praseResult wraps the reply in a plain BaseHttpResult.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.module.device.model.DeviceAttribute;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceLocation;
import com.galdarix.uhome.waterheater.module.device.model.DeviceType;
import com.galdarix.uhome.waterheater.module.device.model.DeviceVersion;
import com.galdarix.uhome.waterheater.module.device.model.SmartLinkVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDeviceHttpExecuter extends BaseHttpExecuter {

    /**
     * Passed to setConnectTimeout in the constructor, in the unit BaseHttpExecuter expects.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    private DeviceInfo device;

    public ModifyDeviceHttpExecuter(String deviceId, DeviceInfo device) {
        method = "PUT";
        setConnectTimeout(CONNECT_TIMEOUT);
        // The id in the URL comes from the deviceId argument, not from device.getId(), so the two
        // may differ.
        String url = String.format(ServerConfig.SERVER_MODIFY_DEVICE, deviceId);
        setUrl(url);
        this.device = device;
    }

    @Override
    public String getParam() {
        String params = null;
        try {
            JSONObject jParam = new JSONObject();
            // A single object, not an array as in the bind request; the field layout is the same.
            JSONObject jDevice = deviceToJson(device);

            jParam.put("device", jDevice);
            // A new sequence id is fetched on every getParam call.
            jParam.put("sequenceId", ServerHelper.getSequenceID());
            params = jParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Copies the device model onto nested JSON objects: attrs, version with smartlink, location,
     * status and type. Each nested getter must return non-null, or a NullPointerException escapes
     * the JSONException catch. A JSONException returns the partly built object.
     */
    private JSONObject deviceToJson(final DeviceInfo device) {
        JSONObject jDevice = new JSONObject();
        try {
            jDevice.put("id", device.getId());
            jDevice.put("mac", device.getMac());
            jDevice.put("name", device.getName());

            JSONObject jAttrs = new JSONObject();
            DeviceAttribute deviceAttribute = device.getAttrs();
            jAttrs.put("brand", deviceAttribute.getBrand());
            jAttrs.put("model", deviceAttribute.getModel());
            jDevice.put("attrs", jAttrs);

            JSONObject jVersions = new JSONObject();
            DeviceVersion deviceVersion = device.getVersion();
            jVersions.put("eProtocolVer", deviceVersion.geteProtocolVer());
            JSONObject jSmartlink = new JSONObject();
            SmartLinkVersion smartLinkVersion = deviceVersion.getSmartlink();
            jSmartlink.put("smartLinkDevfileVersion", smartLinkVersion.getSmartLinkDevfileVersion());
            jSmartlink.put("smartLinkHardwareVersion", smartLinkVersion.getSmartLinkHardwareVersion());
            jSmartlink.put("smartLinkPlatform", smartLinkVersion.getSmartLinkPlatform());
            jSmartlink.put("smartLinkSoftwareVersion", smartLinkVersion.getSmartLinkSoftwareVersion());
            jVersions.put("smartlink", jSmartlink);
            jDevice.put("version", jVersions);

            JSONObject jLocation = new JSONObject();
            DeviceLocation deviceLocation = device.getLocation();
            jLocation.put("cityCode", deviceLocation.getCityCode());
            jLocation.put("latitude", deviceLocation.getLatitude());
            jLocation.put("longitude", deviceLocation.getLongitude());
            jDevice.put("location", jLocation);

            JSONObject jStatus = new JSONObject();
            // Only the online flag of the status is sent.
            jStatus.put("online", device.getStatus().isOnline());
            jDevice.put("status", jStatus);

            JSONObject jType = new JSONObject();
            DeviceType deviceType = device.getType();
            jType.put("type", deviceType.getType());
            jType.put("subType", deviceType.getSubType());
            jType.put("specialCode", deviceType.getSpecialCode());
            jType.put("typeIdentifier", deviceType.getTypeIdentifier());
            jDevice.put("type", jType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jDevice;
    }

    @Override
    public BaseHttpResult praseResult(String json) {
        // No field-specific result is needed, so the base result is used directly.
        BaseHttpResult baseHttpResult = null;

        if (json == null) {
            return null;
        }

        try {
            JSONObject jResult = new JSONObject(json);
            baseHttpResult = new BaseHttpResult(jResult);
        } catch (JSONException e) {
            // Malformed JSON gives null, the same as a null reply.
            baseHttpResult = null;
        }

        return baseHttpResult;
    }
}
