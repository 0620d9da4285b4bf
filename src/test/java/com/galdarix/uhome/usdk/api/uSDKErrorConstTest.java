/*
 * Checks how uSDKErrorConst.getErrorConst maps base ErrorConst values. A plain error maps to the
 * shared constant with the same name. A custom server error keeps the error id and name of its
 * base constant, but carries its own value and is a separate instance.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.galdarix.uhome.base.api.ErrorConst;

import org.junit.Test;

public class uSDKErrorConstTest {

    @Test
    public void customServerErrorKeepsRetCodeAndBaseName() {
        // The custom error is built from the bind-device error's id plus a server-side code
        // string.
        uSDKErrorConst error = uSDKErrorConst.getErrorConst(ErrorConst.getCustomErrorConst(
                uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR.getErrorId(), "A00001"));

        assertEquals("A00001", error.getValue());
        assertEquals("ERR_USDK_BIND_DEVICE_ERROR", error.name());
        assertEquals(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR.getErrorId(), error.getErrorId());
        // A separate instance, so identity checks against the shared constant fail for custom
        // errors, and callers must compare by id or name instead.
        assertNotSame(uSDKErrorConst.ERR_USDK_BIND_DEVICE_ERROR, error);
    }

    @Test
    public void plainErrorMapsToSameNamedConstant() {
        // Plain errors return the shared constants themselves, so identity comparison works for
        // them.
        assertSame(uSDKErrorConst.ERR_USDK_TIMEOUT, uSDKErrorConst.getErrorConst(ErrorConst.ERR_USDK_TIMEOUT));
        assertSame(uSDKErrorConst.RET_USDK_OK, uSDKErrorConst.getErrorConst(ErrorConst.RET_USDK_OK));
    }
}
