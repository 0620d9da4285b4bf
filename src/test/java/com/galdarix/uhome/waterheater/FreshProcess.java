package com.galdarix.uhome.waterheater;

import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

import java.lang.reflect.Field;

/**
 * What a new app process starts without: the device singletons and the current-device statics that
 * Robolectric keeps from one test method to the next (the SDK itself is stopped by each test).
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        clear(USDKDeviceManager.class, "mInstance");
        clear(WaterHeaterDeviceManager.class, "manager");
        WaterHeaterDeviceManager.currentMac = null;
        WaterHeaterDeviceManager.currentXml = null;
        WaterHeaterDeviceManager.modelMatchInfo = null;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
