/*
 * Callback giving the error code, network quality and an integer signal strength of a query.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceNetQuality;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface IuSDKGetDeviceNetQualityCallback {
    void onDeviceNetQualityGet(uSDKErrorConst result, uSDKDeviceNetQuality netQuality, int strength);
}
