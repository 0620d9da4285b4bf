/*
 * Stand-in for the SDK's "phone acts as the device" channel. No such device is simulated, so the
 * channel never reaches a heater (connect reports STATUS_OFFLINE).
 */
package com.galdarix.uhome.control.noumenon.device;

import android.content.Context;

import com.galdarix.uhome.sim.HeaterChannel;
import com.galdarix.uhome.sim.SimulatedHeater;

public class NoumenonDevice extends HeaterChannel {

    private volatile int deviceTypeCode;

    public NoumenonDevice(Context context, String deviceId, String uplusId) {
        super(deviceId, uplusId);
    }

    @Override
    protected boolean canReach(SimulatedHeater heater) {
        return false;
    }

    public void setDeviceTypeCode(int deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }
}
