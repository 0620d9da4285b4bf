/*
 * Record of a device found by local search. Id, uplus id, address, software type and version
 * strings are fixed at construction, while the online and busy flags stay mutable for subclasses.
 * Protocol type, security version and type code return fixed defaults that subclasses can
 * override. Each instance owns one ChangeMonitor where listeners sign up per DeviceInfoType.
 */
package com.galdarix.uhome.base.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网搜索得到的设备信息
 */
public class DeviceInfo {

    /**
     * 设备信息变化的监听
     */
    public interface DeviceInfoListener {
        void onDeviceInfoChange(DeviceInfoType type);
    }

    /**
     * 可监听的设备信息项
     */
    public enum DeviceInfoType {
        IP, PORT, SECURITY_VER, BUSY, UPLUS_ID, READY_TO_BIND, DEV_PROTOCOL_TYPE
    }

    /**
     * 按信息项登记监听
     */
    public static class ChangeMonitor {

        /**
         * EnumMap keyed by info type. A type's list is created on its first registration.
         */
        private final Map<DeviceInfoType, List<DeviceInfoListener>> listeners =
                new EnumMap<DeviceInfoType, List<DeviceInfoListener>>(DeviceInfoType.class);

        /**
         * Synchronized, so concurrent registrations cannot create two lists for one type or lose
         * an add.
         */
        public synchronized void registerListener(DeviceInfoType type, DeviceInfoListener listener) {
            List<DeviceInfoListener> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<DeviceInfoListener>();
                listeners.put(type, list);
            }
            // Registering the same listener (by equals) twice for one type is ignored. The same
            // listener may still be registered under several types.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    protected final String deviceId;
    protected final String uplusId;
    protected final String ip;
    protected final int port;
    protected final String softwareType;
    /**
     * New records start online and not busy.
     */
    protected boolean online = true;
    protected boolean busy;
    private final String smartLinkSoftwareVersion;
    private final String smartLinkHardwareVersion;
    private final String smartLinkDevfileVersion;
    private final String eProtocolVersion;
    private final ChangeMonitor changeMonitor = new ChangeMonitor();

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public DeviceInfo(String deviceId, String uplusId, String ip, int port, String softwareType,
                      String smartLinkSoftwareVersion, String smartLinkHardwareVersion,
                      String smartLinkDevfileVersion, String eProtocolVersion) {
        this.deviceId = deviceId;
        this.uplusId = uplusId;
        this.ip = ip;
        this.port = port;
        this.softwareType = softwareType;
        this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
        this.smartLinkHardwareVersion = smartLinkHardwareVersion;
        this.smartLinkDevfileVersion = smartLinkDevfileVersion;
        this.eProtocolVersion = eProtocolVersion;
    }

    public String getSmartLinkSoftwareVersion() {
        return smartLinkSoftwareVersion;
    }

    public String getSmartLinkHardwareVersion() {
        return smartLinkHardwareVersion;
    }

    public String getSmartLinkDevfileVersion() {
        return smartLinkDevfileVersion;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public String getEProtocolVersion() {
        return eProtocolVersion;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * This method and the next two give fixed answers: standard protocol, security version 0 and
     * type code 0. None of them is derived from the stored fields.
     */
    public ProtocolType getProtocolType() {
        return ProtocolType.DEV_PROT_STD;
    }

    public int getSecurityVersion() {
        return 0;
    }

    public int getDeviceTypeCode() {
        return 0;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Returns the same monitor object every time, so listeners registered through it stay attached
     * to this record.
     */
    public ChangeMonitor getChangeMonitor() {
        return changeMonitor;
    }
}
