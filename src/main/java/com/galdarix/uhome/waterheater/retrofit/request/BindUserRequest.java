/*
 * Request body for binding a device. The constructor's bindKey is stored in the field named data,
 * the key shown in the class comment.
 */
package com.galdarix.uhome.waterheater.retrofit.request;

import com.galdarix.uhome.waterheater.retrofit.api.IRequest;

/**
 * 绑定设备请求：{"deviceId":"…","name":"…","data":"<设备绑定码>"}
 */
public class BindUserRequest implements IRequest {
    private String deviceId;
    private String name;
    private String data;

    public BindUserRequest(String deviceId, String name, String bindKey) {
        this.deviceId = deviceId;
        this.name = name;
        this.data = bindKey;
    }
}
