/*
 * Callback for a smart-link configuration, giving the resulting device and the error code.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface IuSDKSmartLinkCallback {
    void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst result);
}
