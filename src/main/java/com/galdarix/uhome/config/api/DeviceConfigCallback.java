/*
 * Reports the end of device configuration: the configured device id and an error value.
 */
package com.galdarix.uhome.config.api;

import com.galdarix.uhome.base.api.ErrorConst;

public interface DeviceConfigCallback {
    /**
     * @param configResultId 配置上的设备id
     */
    void onConfigResult(String configResultId, ErrorConst error);
}
