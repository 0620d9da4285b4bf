package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

/**
 * 用户中心退出登录成功，响应体不读取
 */
public class UserCenterLoginOutResp extends BaseHttpResult {
}
