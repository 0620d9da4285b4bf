/*
 * Stand-in for the SDK's cloud control channel (see HeaterChannel); the gateway session decides
 * whether the SimulatedHeater is reachable (control.cloud.api.CloudDevice).
 */
package com.galdarix.uhome.control.cloud.device;

import com.galdarix.uhome.sim.HeaterChannel;

public abstract class CloudDevice extends HeaterChannel {

    protected CloudDevice(String deviceId, String uplusId) {
        super(deviceId, uplusId);
    }
}
