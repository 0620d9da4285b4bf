/*
 * Stand-in for a cloud control channel of one gateway session: reaches the SimulatedHeater while
 * the session is connected and the heater is not in config mode.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.sim.SimulatedHeater;

public class CloudDevice extends com.galdarix.uhome.control.cloud.device.CloudDevice {

    private final CloudUser user;

    CloudDevice(CloudUser user, String deviceId, String uplusId) {
        super(deviceId, uplusId);
        this.user = user;
    }

    @Override
    protected boolean canReach(SimulatedHeater heater) {
        return user.getConnectionState() == CloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED
                && !heater.isInConfigMode();
    }

    /**
     * 会话断开
     */
    void lost() {
        offline();
    }
}
