package com.galdarix.uhome.waterheater.sdk.listener;

import com.galdarix.uhome.waterheater.sdk.device.Device;

/**
 * 设备状态（属性）变化监听
 */
public interface OnStateChangeListener {

    /**
     * 设备属性已更新到Device对象
     *
     * @param device 更新后的设备
     */
    void onStateChange(Device device);
}
