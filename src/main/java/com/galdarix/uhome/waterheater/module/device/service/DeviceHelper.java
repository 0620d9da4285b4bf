/*
 * Pairs server device records with the SDK device manager's devices by matching MAC strings,
 * giving one DeviceDetailBean per match. The server MACs drive the manager's refresh, and the list
 * read right after is scanned against every server record.
 */
package com.galdarix.uhome.waterheater.module.device.service;

import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceHelper {

    public static ArrayList<DeviceDetailBean> loadUSdkDevice(ArrayList<DeviceInfo> deviceInfos) {

        ArrayList<DeviceDetailBean> deviceDetailBeans = new ArrayList<DeviceDetailBean>();

        try {
            // Locking on the class keeps one caller's refresh from interleaving with another's
            // read of the shared singleton list.
            synchronized (DeviceHelper.class) {
                ArrayList<String> deviceMacs = new ArrayList<String>();
                for (DeviceInfo deviceInfo : deviceInfos) {
                    deviceMacs.add(deviceInfo.getMac());
                }

                USDKDeviceManager deviceManager = USDKDeviceManager.getInstance();
                deviceManager.refreshDeviceListByUsdkDeviceList(deviceMacs);
                List<Device> uSdkDevices = deviceManager.getDeviceList();


                if (uSdkDevices != null) {
                    for (Device device : uSdkDevices) {
                        String deviceMac = device.getMac();

                        // Each server record with an equal MAC adds a bean, so two records sharing
                        // a MAC yield two beans for one SDK device.
                        for(DeviceInfo serverDevice : deviceInfos){
                            if (deviceMac.equals(serverDevice.getMac())){
                                DeviceDetailBean deviceDetailBean = new DeviceDetailBean();
                                deviceDetailBean.setServerDevice(serverDevice);
                                deviceDetailBean.setuSdkDevice(device);
                                deviceDetailBeans.add(deviceDetailBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null MAC on an SDK device, is only printed, and beans built
            // before it are still returned.
            e.printStackTrace();
        }


        return deviceDetailBeans;
    }
}
