/*
 * Response body carrying an array of UacDevice entries, exposed through a single getter.
 */
package com.galdarix.uhome.account.model;

import com.galdarix.uhome.account.model.uacmodel.UacDevice;

/**
 * 设备列表查询的返回
 */
public class RespModel {

    private UacDevice[] devices;

    public UacDevice[] getDevices() {
        return devices;
    }
}
