/*
 * Checks SdkUtils.filterByTypes on two devices with different type ids. An empty type list returns
 * the whole list, while a one-type list keeps only the devices whose type matches it.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.control.local.api.LocalDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkUtilsTest {

    /**
     * Wraps a LocalDevice built with the given id and type id, a loopback address, a fixed port, a
     * null argument and the standard protocol.
     */
    private static uSDKDevice device(String id, String typeId) {
        return new uSDKDevice(new LocalDevice(RuntimeEnvironment.getApplication(), id, typeId, "127.0.0.1", 56800,
                null, ProtocolType.DEV_PROT_STD));
    }

    @Test
    public void emptyFilterKeepsAllOtherwiseOnlyMatchingTypes() {
        // This type id is the one uSDKDeviceManagerTest shows resolving to WATER_HEATER.
        uSDKDevice heater = device("0007A8000001", "111c120024000810060500418001840000000000000000000000000000000000");
        uSDKDevice other = device("0007A8000002", "20056e528714fb133a3f7ef21720d178fd03bfbec10364627f72a85adabdce52");
        ArrayList<uSDKDevice> devices = new ArrayList<uSDKDevice>(Arrays.asList(heater, other));

        // An empty filter returns a list equal to the input, with both devices in their original
        // order.
        assertEquals(devices, SdkUtils.filterByTypes(devices, new ArrayList<uSDKDeviceTypeConst>()));
        // Filtering on WATER_HEATER keeps only the heater and drops the other device.
        assertEquals(Arrays.asList(heater), SdkUtils.filterByTypes(devices,
                new ArrayList<uSDKDeviceTypeConst>(Arrays.asList(uSDKDeviceTypeConst.WATER_HEATER))));
    }
}
