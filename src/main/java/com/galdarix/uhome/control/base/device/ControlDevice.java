/*
 * Base for a device control channel. Subclasses implement connecting, reads, writes, operations
 * and the token-based bind, quality and authorization calls, and feed events back through
 * setStatus, onAttributesReport and onAlarmsReport. Those methods update the status field and the
 * attribute and alarm caches, then notify the single listener, if set, on the reporting thread.
 * Readers get copies of the caches, so later reports never change what they already hold. The
 * convenience overloads fill in null sub ids and the 15-second default timeout before delegating
 * to the abstract forms.
 */
package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.DataStreamListener;
import com.galdarix.uhome.base.api.DeviceType2;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.util.DeviceTypeParser;
import com.galdarix.uhome.control.base.info.SubDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备控制通道（局域网、云端、本机模拟）的公共部分：
 * 设备标识、连接状态、监听者，以及通道收到的属性和报警的缓存。
 * 具体的收发由子类实现，子类通过setStatus/onAttributesReport/onAlarmsReport上报事件。
 */
public abstract class ControlDevice {

    /**
     * 未指定超时时使用，单位秒
     */
    protected static final int DEFAULT_TIMEOUT = 15;

    private final String deviceId;
    private volatile String uplusId;
    /**
     * Every channel starts unconnected. The field is volatile, so a status set on one thread is
     * seen by getStatus and isConnected on another.
     */
    private volatile DeviceStatus2 status = DeviceStatus2.STATUS_UNCONNECT;
    /**
     * Holds a single listener. A new setListener replaces the old one, and release clears it.
     */
    private volatile ControlDeviceListener listener;
    /**
     * Attribute cache keyed by name. Every access here synchronizes on the map itself.
     */
    private final HashMap<String, Attribute> attributes = new HashMap<String, Attribute>();
    /**
     * Current alarm list, guarded by its own monitor and replaced wholesale by each report.
     */
    private final ArrayList<Alarm> alarms = new ArrayList<Alarm>();

    protected ControlDevice(String deviceId, String uplusId) {
        this.deviceId = deviceId;
        this.uplusId = uplusId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUplusId() {
        return uplusId;
    }

    /**
     * The next getDeviceType call parses the new value.
     */
    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public DeviceStatus2 getStatus() {
        return status;
    }

    public void setListener(ControlDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * 连接中、已连接、就绪都算已连接
     */
    public boolean isConnected() {
        // Status is read once, so all three comparisons test the same value.
        DeviceStatus2 current = status;
        return current == DeviceStatus2.STATUS_CONNECTING || current == DeviceStatus2.STATUS_CONNECTED
                || current == DeviceStatus2.STATUS_READY;
    }

    /**
     * Base channels are never busy. Subclasses may override this.
     */
    public boolean isBusy() {
        return false;
    }

    public DeviceType2 getDeviceType() {
        // Parsed on each call from the current uplus id. A null id gives UNKNOWN.
        return DeviceTypeParser.parse(uplusId).deviceType;
    }

    /**
     * 这类设备没有中类编码
     */
    public int getMiddleType() {
        return 0;
    }

    /**
     * 这类设备没有特殊id
     */
    public String getSpecialId() {
        return null;
    }

    public ProtocolType getAppProtocolType() {
        return ProtocolType.DEV_PROT_STD;
    }

    public String getIp() {
        return null;
    }

    public int getPort() {
        return 0;
    }

    // 通道本身不是子设备，也没有子设备
    public boolean isSubDevice() {
        return false;
    }

    public boolean isComplexDevice() {
        return false;
    }

    public int getSubId() {
        return 0;
    }

    public SubDeviceInfo getSubDeviceInfo() {
        return null;
    }

    public String getSubDeviceKey() {
        return null;
    }

    public ArrayList<ControlDevice> getSubControlDevices() {
        return null;
    }

    /**
     * 通道收到的全部属性（副本）
     */
    public HashMap<String, Attribute> getAttributes() {
        HashMap<String, Attribute> copy = new HashMap<String, Attribute>();
        synchronized (attributes) {
            for (Attribute attr : attributes.values()) {
                // Each Attribute is rebuilt, so a caller's setValue on the copy does not touch the
                // cache.
                copy.put(attr.getName(), new Attribute(attr.getName(), attr.getValue()));
            }
        }
        return copy;
    }

    /**
     * 通道收到的当前报警（副本）
     */
    public ArrayList<Alarm> getAlarms() {
        synchronized (alarms) {
            // Only the list is new. The Alarm objects are shared with the cache, and Alarm has no
            // setter.
            return new ArrayList<Alarm>(alarms);
        }
    }

    /**
     * 释放后不再上报事件
     */
    public void release() {
        // Only clears the listener. Cached attributes, alarms and status remain, and a listener
        // set again afterwards receives events again.
        listener = null;
    }

    public void writeAttribute(String name, String value, ResultCallback callback) {
        // Passes null sub ids, meaning the device itself, and the 15-second default timeout.
        writeAttribute(name, value, null, DEFAULT_TIMEOUT, callback);
    }

    public void writeAttribute(String name, String value, int timeout, ResultCallback callback) {
        writeAttribute(name, value, null, timeout, callback);
    }

    public void execOperation(String operation, ArrayList<ExecArgument> args, int timeout, ResultCallback callback) {
        // Passes null sub ids, meaning the device itself, with the caller's timeout.
        execOperation(operation, args, null, timeout, callback);
    }

    public void readAttribute(String name, AttrReadCallback callback) {
        readAttribute(name, DEFAULT_TIMEOUT, callback);
    }

    public abstract void connect(boolean needProperty, ResultCallback callback);

    public abstract void disconnect(ResultCallback callback);

    /**
     * @param subIds 子设备id，null表示设备本身
     */
    public abstract void writeAttribute(String name, String value, ArrayList<Integer> subIds, int timeout,
                                        ResultCallback callback);

    public abstract void execOperation(String operation, ArrayList<ExecArgument> args, ArrayList<Integer> subIds,
                                       int timeout, ResultCallback callback);

    public abstract void readAttribute(String name, int timeout, AttrReadCallback callback);

    public abstract void getBindInfo(String token, BindInfoCallback callback, DataStreamListener streamListener);

    public abstract void getNetQuality(String token, ConnectCallback callback);

    public abstract void authorize(String token, ResultCallback callback);

    public abstract void unauthorize(String token, ResultCallback callback);

    public abstract void queryAuthState(String token, AuthStateCallback callback);

    /**
     * 状态变化时通知监听者；状态未变不通知
     */
    protected void setStatus(DeviceStatus2 newStatus, int errorNo) {
        // A repeated status produces no callback, even with a different error number.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        // The listener is copied to a local, so a concurrent release cannot null it between the
        // check and the call.
        ControlDeviceListener current = listener;
        if (current != null) {
            current.onStatusChange(newStatus, errorNo);
        }
    }

    /**
     * 设备上报了属性：更新缓存并通知监听者
     */
    protected void onAttributesReport(Map<String, String> reported) {
        // Only reported keys go to the listener, and keys absent from the report keep their cached
        // values. E.g. a cache of {a=1, b=2} and a report of {b=3} leave {a=1, b=3} and notify
        // {b=3}.
        HashMap<String, Attribute> changed = new HashMap<String, Attribute>();
        synchronized (attributes) {
            for (Map.Entry<String, String> entry : reported.entrySet()) {
                attributes.put(entry.getKey(), new Attribute(entry.getKey(), entry.getValue()));
                // Separate Attribute objects for cache and listener, so a listener changing a
                // value cannot alter the cache.
                changed.put(entry.getKey(), new Attribute(entry.getKey(), entry.getValue()));
            }
        }
        // The listener is called after the lock is released, so a slow listener does not block
        // other threads reading the cache.
        ControlDeviceListener current = listener;
        if (current != null) {
            current.onAttributeChange(changed);
        }
    }

    /**
     * 设备上报了当前报警：替换缓存并通知监听者
     */
    protected void onAlarmsReport(List<Alarm> reported) {
        synchronized (alarms) {
            // A report replaces the whole list, so an empty report clears all alarms.
            alarms.clear();
            alarms.addAll(reported);
        }
        ControlDeviceListener current = listener;
        if (current != null) {
            // The listener gets its own list, separate from the cached one.
            current.onAlarmChange(new ArrayList<Alarm>(reported));
        }
    }
}
