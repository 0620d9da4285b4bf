/*
 * Callback giving the error code and bind info string of a query.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface IuSDKGetDeviceBindInfoCallback {
    void onDeviceBindInfoGet(uSDKErrorConst result, String bindInfo);
}
