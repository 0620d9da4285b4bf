/*
 * Immutable pair of server return code and message, with a toString that prints both.
 */
package com.galdarix.uhome.account.model;

/**
 * 服务端返回的公共部分：retCode/retInfo
 */
public class RespCommonModel {

    private String retCode;
    private String retInfo;

    public RespCommonModel(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    @Override
    public String toString() {
        // Null fields print as null, e.g. retCode null and retInfo ok give
        // RespCommonModel{retCode=null, retInfo=ok}.
        return "RespCommonModel{retCode=" + retCode + ", retInfo=" + retInfo + "}";
    }
}
