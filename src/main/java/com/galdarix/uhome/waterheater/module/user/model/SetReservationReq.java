/*
 * Request holder for setting reservations: a device id plus a list of DeviceStatus entries, each
 * carrying a ReservationStatus. The setter stores the list reference as given, so later changes
 * the caller makes to that list show up here.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import java.util.List;

public class SetReservationReq {
    private String deviceId;
    private List<DeviceStatus> deviceStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<DeviceStatus> getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(List<DeviceStatus> deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String toString() {
        return "SetReservationReq [deviceId=" + deviceId + ", deviceStatus="
                + deviceStatus + "]";
    }

}
