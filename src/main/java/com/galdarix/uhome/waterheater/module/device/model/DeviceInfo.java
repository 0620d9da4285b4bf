/*
 * Generic network-device record holding an id, MAC and name plus nested attribute, version,
 * location, status and type objects. It is either built from a uSDKDevice or filled field by
 * field. parseDevice creates every nested object: it takes identity, protocol and smart-link
 * versions and the type identifier from the uSDKDevice, and uses fixed or empty values for the
 * rest. parseDevices applies it to a list. Equality and hashing depend on the MAC alone, so two
 * records with the same MAC count as one in sets and map keys even if their other fields differ.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表网络设备的通用设备类
 */
public class DeviceInfo {

    private String id;
    private String mac;
    private String name;
    private DeviceAttribute attrs;
    private DeviceVersion version;
    private DeviceLocation location;
    private DeviceStatus status;
    private DeviceType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceAttribute getAttrs() {
        return attrs;
    }

    public void setAttrs(DeviceAttribute attrs) {
        this.attrs = attrs;
    }

    public DeviceVersion getVersion() {
        return version;
    }

    public void setVersion(DeviceVersion version) {
        this.version = version;
    }

    public DeviceLocation getLocation() {
        return location;
    }

    public void setLocation(DeviceLocation location) {
        this.location = location;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }


    public static DeviceInfo parseDevice(uSDKDevice device) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setId(device.getDeviceId());
        // The MAC is also filled from the device id, so id and mac are equal for parsed records.
        // As a result, equals and hashCode effectively compare device ids.
        deviceInfo.setMac(device.getDeviceId());
        // The display name comes from an app string resource, so every parsed device gets the same
        // name whatever the device. This needs the application context to be available.
        deviceInfo.setName(WaterHeaterApplication.getAppContext()
                .getString(R.string.device_name));

        DeviceAttribute deviceAttribute = new DeviceAttribute();
        deviceAttribute.setBrand("");
        deviceAttribute.setModel("");
        deviceInfo.setAttrs(deviceAttribute);

        DeviceStatus devicestatus = new DeviceStatus();
        // Parsed devices are always marked online, because the flag is not read from the
        // uSDKDevice.
        devicestatus.setOnline(true);
        deviceInfo.setStatus(devicestatus);

        DeviceVersion deviceVersion = new DeviceVersion();
        deviceVersion.seteProtocolVer(device.getEProtocolVer());
        SmartLinkVersion smartLinkVersion = new SmartLinkVersion();
        smartLinkVersion.setSmartLinkDevfileVersion(device
                .getSmartLinkDevfileVersion());
        smartLinkVersion.setSmartLinkHardwareVersion(device
                .getSmartLinkHardwareVersion());
        smartLinkVersion.setSmartLinkPlatform(device.getSmartlinkPlatform());
        smartLinkVersion.setSmartLinkSoftwareVersion(device
                .getSmartLinkSoftwareVersion());
        deviceVersion.setSmartlink(smartLinkVersion);
        deviceInfo.setVersion(deviceVersion);

        DeviceLocation location = new DeviceLocation();
        location.setCityCode("");
        location.setLatitude("");
        location.setLongitude("");
        deviceInfo.setLocation(location);


        DeviceType type = new DeviceType();
        // Type is the fixed string "6" for every parsed device. Only typeIdentifier varies from
        // device to device.
        type.setType("6");
        type.setSubType("");
        type.setSpecialCode("");
        type.setTypeIdentifier(device.getTypeIdentifier());
        deviceInfo.setType(type);
        return deviceInfo;
    }


    public static List<DeviceInfo> parseDevices(List<uSDKDevice> devices) {
        List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
        // The output keeps the input order, and an empty list yields an empty list. A null list
        // throws NullPointerException at the loop.
        for (uSDKDevice device : devices) {
            DeviceInfo deviceInfo = parseDevice(device);
            deviceInfos.add(deviceInfo);
        }
        return deviceInfos;
    }


    @Override
    public String toString() {
        return "DeviceInfo [id=" + id + ", mac=" + mac + ", name=" + name
                + ", attrs=" + attrs + ", version=" + version + ", location="
                + location + ", status=" + status + ", type=" + type + "]";
    }

    @Override
    public int hashCode() {
        // The hash uses only mac, to match equals. A null mac gives 31 * 1 + 0 = 31; otherwise the
        // result is 31 + mac.hashCode().
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mac == null) ? 0 : mac.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because classes are compared with getClass, a subclass instance never equals a plain
        // DeviceInfo, even when the mac is the same.
        if (getClass() != obj.getClass())
            return false;
        DeviceInfo other = (DeviceInfo) obj;
        if (mac == null) {
            if (other.mac != null)
                return false;
        } else if (!mac.equals(other.mac))
            return false;
        return true;
    }


    public DeviceType getType() {
        return type;
    }


    public void setType(DeviceType type) {
        this.type = type;
    }

}
