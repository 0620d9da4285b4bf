/*
 * Mutable result of a network configuration, holding an error code, the configured device and an
 * scm string.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 配网结果：错误码、配上的设备、scm
 */
public class APSmartConfigResult {

    /**
     * Volatile makes each field's latest write visible to other threads, but the three are set
     * separately, so a reader may see one set before the others.
     */
    private volatile uSDKErrorConst resultError;
    private volatile uSDKDevice device;
    private volatile String scm;

    public uSDKErrorConst getResultError() {
        return resultError;
    }

    public void setResultError(uSDKErrorConst resultError) {
        this.resultError = resultError;
    }

    public uSDKDevice getDevice() {
        return device;
    }

    public void setDevice(uSDKDevice device) {
        this.device = device;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }
}
