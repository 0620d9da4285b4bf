package com.galdarix.uhome.waterheater;

import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.user.userinfodatabase.BaseUserDatabase;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

import java.lang.reflect.Field;

/**
 * What a new app process starts without: the device singletons, the current-device statics and the
 * user database handle, which Robolectric keeps from one test method to the next (the SDK itself
 * is stopped by each test).
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    /**
     * The names must match the declared static fields. After a rename, getDeclaredField throws
     * NoSuchFieldException.
     */
    public static void reset() throws Exception {
        clear(USDKDeviceManager.class, "mInstance");
        clear(WaterHeaterDeviceManager.class, "manager");
        clear(BaseUserDatabase.class, "db");
        WaterHeaterDeviceManager.currentMac = null;
        WaterHeaterDeviceManager.currentXml = null;
        WaterHeaterDeviceManager.modelMatchInfo = null;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver works only for static fields; an instance field would throw
        // NullPointerException.
        field.set(null, null);
    }
}
