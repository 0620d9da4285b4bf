package com.galdarix.uhome.waterheater.utils;

/**
 * <p>
 * description: <br>
 * 热水器客服中心
 */

public class WaterHeaterCustomerServiceCenterUtil {

    /**
     * 客服电话 todo 修改客服电话
     */
    public static final String TELE = "4000000000";
    /**
     * 客服邮箱 todo 修改客服邮箱
     */
    public static final String EMAIL = "support@mail.example";
}
