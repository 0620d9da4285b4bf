/*
 * Checks, under Robolectric, that DeviceDataBase keeps device rows per user name and deletes them
 * either by user and MAC or by user alone. The row helper builds the DeviceDataBaseModel used both
 * for inserting and as the key for deleting.
 */
package com.galdarix.uhome.waterheater.module.device.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.waterheater.module.device.model.DeviceDataBaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataBaseTest {

    private static DeviceDataBaseModel row(String user, String name, String mac) {
        DeviceDataBaseModel model = new DeviceDataBaseModel();
        model.setUserName(user);
        model.setDeviceName(name);
        model.setDeviceMac(mac);
        return model;
    }

    @Test
    public void devicesAreKeptPerUserAndDeletedByUserAndMac() {
        DeviceDataBase dataBase = new DeviceDataBase(RuntimeEnvironment.getApplication());
        dataBase.insertDevice(Arrays.asList(row("alice", "厨房", "AA"), row("alice", "浴室", "BB"), row("bob", "客厅", "AA")));

        // The MAC "AA" is inserted for two users; deleting it for one user must leave the other
        // user's row, so the delete has to match on both user and MAC.
        dataBase.deleteDevice(row("alice", null, "AA"));
        List<DeviceDataBaseModel> alice = dataBase.queryDeviceList("alice");
        assertEquals(1, alice.size());
        assertEquals("浴室", alice.get(0).getDeviceName());
        assertEquals("BB", alice.get(0).getDeviceMac());
        assertEquals("AA", dataBase.queryDeviceList("bob").get(0).getDeviceMac());

        // Only the user name is set on this key, and only that user's rows may go.
        dataBase.deleteAllDevice(row("alice", null, null));
        assertTrue(dataBase.queryDeviceList("alice").isEmpty());
        assertEquals(1, dataBase.queryDeviceList("bob").size());
    }
}
