/*
 * Delivers network quality: an error value, a DeviceNetQuality value and a signal strength number.
 */
package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

public interface ConnectCallback {
    void onNetQuality(ErrorConst error, DeviceNetQuality deviceNetQuality, int strength);
}
