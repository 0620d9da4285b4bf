/*
 * Receives the result of reading one attribute: an error value and the value read, as a string.
 */
package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

public interface AttrReadCallback {
    void onAttrRead(ErrorConst error, String value);
}
