/*
 * Holds shared constants for push handling: four string tags and the numeric message type codes.
 * MessagePushService.handlePushMessage compares these codes with the type parsed from a message;
 * it maps only codes 1, 4, 5 and 6 to a processor.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

public class MeaageServiceTypeConst {
    public final static String APP_NEWVERSION = "APP_NEWVERSION";
    public final static String DEVICE_UPKEEP = "DEVICE_UPKEEP";
    public final static String APP_UPDATE_CHECK_TAG = "APP_UPDATE_CHECK_TAG";
    public final static String DEVICE_UPKEEP_TIME = "DEVICE_UPKEEP_TIME";
    /** 应用升级 */
    public static final int MSG_TYPE_APP_UPGRADE = 1;
    /** 意见反馈 */
    public static final int MSG_TYPE_FEEDBACK = 2;
    /** Tips展示 */
    public static final int MSG_TYPE_TIPS = 3;
    /** 设备故障报警 */
    public static final int MSG_TYPE_DEVICE_ERROR = 4;
    /** 设备保养 */
    public static final int MSG_TYPE_DEVICE_UPKEEP = 5;
    /** 用户评价 */
    public static final int MSG_TYPE_USER_EVALUATION = 6;
}
