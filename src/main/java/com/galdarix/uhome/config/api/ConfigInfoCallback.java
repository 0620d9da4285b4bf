/*
 * Receives the configuration info read from a device, along with an error value for the read.
 */
package com.galdarix.uhome.config.api;

import com.galdarix.uhome.base.api.ErrorConst;

public interface ConfigInfoCallback {
    void onConfigInfo(CfgInfo config, ErrorConst error);
}
