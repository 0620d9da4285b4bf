/*
 * Stand-in for the noumenon channel as the device manager creates it; same as
 * control.noumenon.device.NoumenonDevice.
 */
package com.galdarix.uhome.control.noumenon.api;

import android.content.Context;

public class NoumenonDevice extends com.galdarix.uhome.control.noumenon.device.NoumenonDevice {

    public NoumenonDevice(Context context, String deviceId, String uplusId) {
        super(context, deviceId, uplusId);
    }
}
