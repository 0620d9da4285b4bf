/*
 * Common reply fields, package-private so BaseCallback in the same package reads them directly.
 */
package com.galdarix.uhome.waterheater.retrofit.callback;

/**
 * 服务器返回的公共部分：{"retCode":"00000","retInfo":"…"}
 */
public class BaseResponse {
    String retCode;
    String retInfo;
}
