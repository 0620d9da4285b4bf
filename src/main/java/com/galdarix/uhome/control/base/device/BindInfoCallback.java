/*
 * Receives an error value and the bind information as a string.
 */
package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

public interface BindInfoCallback {
    void onBindInfo(ErrorConst error, String value);
}
