/*
 * Receives an error value and whether the device is currently authorized.
 */
package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

public interface AuthStateCallback {
    void onAuthState(ErrorConst error, boolean isAuthed);
}
