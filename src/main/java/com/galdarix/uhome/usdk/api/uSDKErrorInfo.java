/*
 * Pairs a top-level error constant with a numeric secondary error id.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 错误码和二级错误码
 */
public class uSDKErrorInfo {
    public uSDKErrorConst errorConst;
    public int error_info_id;
}
