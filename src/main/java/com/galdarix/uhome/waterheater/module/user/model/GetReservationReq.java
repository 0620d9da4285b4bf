/*
 * Request holder whose only field, deviceId, stays null until the caller sets it.
 */
package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 查询预约的请求，请求体为{"deviceId":"<mac>"}
 */
public class GetReservationReq {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
