/*
 * Delivers an error value together with an array of DeviceTokenInfo entries for a token request.
 */
package com.galdarix.uhome.control.base.callback;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;

public interface TokenCallback {
    void onResult(ErrorConst error, DeviceTokenInfo[] deviceTokenInfos);
}
