/*
 * Immutable value for one device in a cloud device-list sync; all three strings are set in the
 * constructor and only read afterwards, and nothing here parses them, so the online flag stays a
 * raw string.
 */
package com.galdarix.uhome.control.cloud.json.notify;

/**
 * 云端同步的设备：id、type id、在线标志（"1"在线）
 */
public class CloudDeviceInfo {

    private final String id;
    private final String upid;
    private final String ol;

    public CloudDeviceInfo(String id, String upid, String ol) {
        this.id = id;
        this.upid = upid;
        this.ol = ol;
    }

    public String getId() {
        return id;
    }

    public String getUpid() {
        return upid;
    }

    public String getOl() {
        return ol;
    }
}
