/*
 * SoftAp configuration callbacks: a signal when the config info has been sent, and the final
 * device with its error code.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface IuSDKSoftApCallback {

    void onSoftApConfigCallback(uSDKDevice device, uSDKErrorConst result);

    /**
     * 配网信息已发给设备
     */
    void sendConfigInfoSuccess();
}
