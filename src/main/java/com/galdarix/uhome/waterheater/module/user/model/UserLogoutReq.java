package com.galdarix.uhome.waterheater.module.user.model;

/**
 * 退出登录请求（旧接口）；调用方不设任何字段，请求体为"{}"
 */
public class UserLogoutReq {
}
