/*
 * Holds the app's server endpoints as static strings, many of them URL templates whose %s
 * placeholders callers fill with String.format, along with fixed identifiers, timeouts, result
 * codes and a mail-domain lookup table. The endpoint strings are built by joining five mutable
 * base fields (SERVER_ADDRESS, LOGIN_SERVER_ADDRESS, PMS_SERVER_ADDRESS,
 * RESERVATION_SERVER_ADDRESS, ApiContext) with path suffixes. Those bases start as null, and the
 * static initializers run once when the class loads, so the first endpoint values begin with the
 * text "null". changeServer() has to be called after the bases are assigned so that the endpoints
 * are rebuilt. Everything is shared static state; no instances are created.
 */
package com.galdarix.uhome.waterheater.http;

public class ServerConfig {

    public static final int RETRY_COUNT = 3; // 重连的次数

    public static final String CHARSET = "UTF-8";

    public static final int ACC_TYPE = 0;

    /**
     * Base addresses start as null and have to be assigned before changeServer() runs. Java string
     * concatenation turns a null operand into the text "null", so every endpoint built from a base
     * that is still unset begins with "null".
     */
    public static String SERVER_ADDRESS = null;
    public static String LOGIN_SERVER_ADDRESS = null;
    public static String PMS_SERVER_ADDRESS = null;
    public static String RESERVATION_SERVER_ADDRESS = null;
    /**
     * Root for the common app and device endpoints. TEST_SERVER_ADDRESS and most of the QUERY_*
     * templates are built on it.
     */
    public static String ApiContext = null;
    /**
     * Final, and built into MESSAGE_SERVER_API_CONTEXT. That endpoint therefore has the same value
     * before and after changeServer().
     */
    public static final String APP_VERSION = "02.01.16.09181";
    /**
     * Final, and written directly into several paths (TEST_SERVER_ADDRESS, SERVER_VERSION,
     * VOICE_CONTROL_SERVER_ADDRESS, MESSAGE_SERVER_API_CONTEXT). Changing it changes all of those
     * paths.
     */
    public static final String APP_ID = "YOUR_APP_ID"; //当前app的id
    /**
     * Read by ServerHelper.getUhomeSign as the key part of the SHA-256 signature input. There it
     * is trimmed and stripped of double quotes before hashing.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Evaluated at class load while ApiContext is still null, so the value is "null/common/app/" +
     * APP_ID. The five fields below copy that value, because static fields initialize in text
     * order.
     */
    public static String TEST_SERVER_ADDRESS = ApiContext + "/common/app/" + APP_ID;

    public static String SERVER_UPGRADE_ADDRESS = TEST_SERVER_ADDRESS + "/version";
    /**
     * The single %s takes the language value, for example String.format(TIPS_SERVER_ADDRESS,
     * lang).
     */
    public static String TIPS_SERVER_ADDRESS = TEST_SERVER_ADDRESS + "/tips?language=%s";
    public static String LATEST_TIPS_SERVER_ADDRESS = TEST_SERVER_ADDRESS + "/tips/latest?language=%s";
    public static String FEEDBACK_SERVER_ADDRESS = TEST_SERVER_ADDRESS + "/question?userId=%s";
    public static String QUERY_FEEDBACK_SERVER_ADDRESS = TEST_SERVER_ADDRESS + "/question/query?userId=%s";
    /**
     * Takes two placeholders in order: the first fills the path segment after /device/, the second
     * fills the userId query value.
     */
    public static String QUERY_UPKEEP_SERVER_ADDRESS = ApiContext + "/device/%s/upkeep/getMssage?userId=%s"; //返回消息
    public static String QUERY_SMART_ELEC_SERVER_ADDRESS = ApiContext + "/common/wisdom/queryPeakValley?userId=%s"; //获取峰谷用电的时间
    public static String QUERY_CLOUDSMART_ELEC_SERVER_ADDRESS = ApiContext + "/device/%s/elec/getMssage?userId=%s"; //智慧用电的消息
    public static String QUERY_DEVICE_RUN_TOTALTIME_SERVER_ADDRESS = ApiContext + "/device/%s/runtime"; //设备累计时间
    public static String QUERY_DEVICE_NEED_UPKEEP_SERVER_ADDRESS = ApiContext + "/device/%s/maintenance"; //设备是否需要保养
    public static String QUERY_SMART_WATER_SERVER_ADDRESS = ApiContext + "/device/%s/tempictureData?userId=%s";  //智慧用水
    public static String QUERY_SMART_WATER_SHOW_OPTIMIZE_SERVER_ADDRESS = ApiContext + "/device/%s/showRecommend?userId=%s";  //智慧用水是否显示优化反馈
    public static String QUERY_SMART_WATER_OPTIMIZE_SERVER_ADDRESS = ApiContext + "/device/%s/optimize/feedback?userId=%s";  //智慧用水优化反馈

    /**
     * Built here from LOGIN_SERVER_ADDRESS with the path /commonapp/users/register. changeServer()
     * rebuilds it from SERVER_ADDRESS with /users/register, so the value changes host and path
     * once that call runs.
     */
    public static String SERVER_REGISTER = LOGIN_SERVER_ADDRESS + "/commonapp/users/register";
    public static String SERVER_LOGIN = LOGIN_SERVER_ADDRESS + "/security/userlogin";
    public static String SERVER_LOGOUT = LOGIN_SERVER_ADDRESS + "/security/userlogout";

    public static String QUERY_WEATHER_SERVER_ADDRESS = SERVER_ADDRESS + "/weather/instant";

    public static String GET_SUBSCRIBE_INFO = RESERVATION_SERVER_ADDRESS + "/devices/queryInfo";//预约拉取
    public static String SET_SUBSCRIBE_INFO = RESERVATION_SERVER_ADDRESS + "/devices/op";//预约

    /**
     * Only the final APP_ID and APP_VERSION vary in this string, so recomputing it in
     * changeServer() produces the same string.
     */
    public static String MESSAGE_SERVER_API_CONTEXT = "http://203.0.113.10:60000/" + APP_ID + "/" + APP_VERSION; //消息推送开始的地址

    /**
     * Final and a complete literal, so changeServer() does not touch it.
     */
    public static final String MESSAGE_SERVER = "http://192.168.190.187:8080/enabling/http-json/com.hshbic.enabling.message.MessageService?method=findMessageByIDs"; //消息服务地址

    public static String USER_GATWAY_ADDRESS = PMS_SERVER_ADDRESS + "/pms/userag/assign";//获取网关地址

    /**
     * A literal with no base field in it. changeServer() assigns the identical literal again.
     */
    public static String GET_PUSHMESSAGE_ADDRESS = "http://203.0.113.10:60000/commonapp/enabling/http-json/com.hshbic.enabling.message.MessageService?method=findMessageByIDs";//获取消息推送地址
    /**
     * Takes five placeholders in this order: the user path segment, then sequenceId, appId, type
     * and messageIds.
     */
    public static String GET_ORIGINAL_PUSHMESSAGE_ADDRESS = SERVER_ADDRESS + "/users/%s/originalMessages?sequenceId=%s&appId=%s&type=%s&messageIds=%s";//通过message获取出原始消息

    public static String USER_EVALUATE_ADDRESS = ApiContext + "/common/evaluate?userId=%s";//用户评价
    public static String DEVICE_ERROR_ADDRESS = ApiContext + "/common/fault/%s/getMssage?userId=%s&language=%s";//获取故障信息

    //*************************下载文件**************************
    public static String DOWNLOAD_XML_DES_FILE = TEST_SERVER_ADDRESS + "/getDeviceDesc";

    //***********************语音控制*******************************
    public static String VOICE_CONTROL_SERVER_ADDRESS = ApiContext + "/common/app/" + APP_ID + "/getCommand?userId=%s";

    /**
     * Holds 15 * 1000 = 15000. SOCKET_TIMEOUT below uses the same figure.
     */
    public static final int CONNECTION_TIMEOUT = 15 * 1000; // 15秒
    public static final int SOCKET_TIMEOUT = 15 * 1000; // 15秒

    public static final String URL_FORGET_PASSWORD = "http://user.vendor.example/ids/mobile/find-pwd-loginName.jsp";

    public static final String SSID_START_0 = "Haier-";
    public static final String SSID_START_1 = "U-";

    public static String APP_NAME = "Haier";
    public static String IS_REMEBER_PASSWORD = "isRememberPassword";
    public static String USERNAME = "username";
    public static String PASSWORD = "password";
    public static String IS_LOGOUT = "islogout";
    public static String ACCESSKEY = "accessKey";
    public static String ACCESSKEY_VALUE = "YOUR_ACCESS_KEY";
    public static String ERROR_OK = "ERROR_OK";
    public static final int LOGINFAIL = 104;
    public static final int LOGINFAIL_PASSWORD_ERROR = 106;
    public static final int LOGINFAIL_NO_USERNAME = 107;
    public static String SERVER_NAME = "userauth";
    public static final int LOGINSUCESS = 101;
    public static final int GETHISTORY_USER_SUCCESS = 100;
    public static final int GETHISTORY_USER_FAIL = 111;
    public static String IS_FIRST = "isfirst";
    public static String IS_FIRST_LOGIN = "is_first_login";

    public static final String REMOTE_SERVER_DOMAIN = "gw.vendor.example";
    public static final int REMOTE_SERVER_PORT = 56811;

    /**
     * 网络是否正常状态
     */
    public static final int NETWORK_ERROR = -101;
    /**
     * The negative codes (-101, -102) stay clear of the positive server codes 500 and 501 below,
     * so one int can carry either kind.
     */
    public static final int CONNETION_TIMEOUT = -102;// 连接超时
    public static final int SERVER_ERROR = 500;
    public static final int SERVER_DOWNLOAD_ERROR = 501;
    public static final String ERROR_SESSION_VOID = "ERROR_SESSION_VOID"; // sessionid无效

    /**
     * Parallel to EMAIL_VALUES: both arrays hold 23 entries, and key i pairs with value i. Adding,
     * removing or reordering an entry in one array needs the same change at the same index in the
     * other.
     */
    public static final String[] EMAIL_KEYS = {"@163.com", "@126.com", "@139.com", "@21cn.com", "@189.cn",
            "@263.net", "@188.com", "@2980.com", "@qq.com", "@gmail.com", "@yahoo.com.cn",
            "@hotmail.com", "@sina.com", "@tom.com", "@sogou.com", "@eyou.com", "@yeah.net",
            "@sohu.com", "@foxmail.com", "@wo.com.cn","@outlook.com", "@aliyun.com",
            "@thundersoft.com"};
    public static final String[] EMAIL_VALUES = {"http://mail.163.com/","http://mail.126.com/",
            "http://mail.10086.cn/", "http://mail.21cn.com/",  "http://webmail25.189.cn/webmail/",
            "http://wm2gmail.263.net/",  "http://www.188.com/",
            "http://www.2980.com/",  "http://mail.qq.com/cn",  "https://mail.google.com/",
            "http://mail.cn.yahoo.com/",  "http://www.hotmail.com/", "http://mail.sina.com.cn/",
            "http://web.mail.tom.com/", "http://mail.sogou.com/", "http://www.eyou.com/",
            "http://www.yeah.net/", "http://mail.sohu.com/",  "http://www.foxmail.com/",
            "http://mail.wo.com.cn/mail/login.action",  "https://login.live.com/login.srf",
            "https://passport.alipay.com/login/login.htm?fromSite=9&return_url=http%3A%2F%2Fmail.aliyun.com%2Funiquelogin.htm",
            "https://mail.devmail.example"};

    /**
     * Copies SERVER_ADDRESS's value at class load (null), not a live link. Later assignments to
     * SERVER_ADDRESS reach this field only when changeServer() copies it again.
     */
    public static String SERVER_ADDRESS_SMARTROUTE = SERVER_ADDRESS;

    /**
     * This template and the ones below are built on SERVER_ADDRESS_SMARTROUTE, so they change only
     * after that field is refreshed.
     */
    public static String SERVER_GET_CODE = SERVER_ADDRESS_SMARTROUTE + "/uvcs";
    public static String SERVER_ACTIVATE = SERVER_ADDRESS_SMARTROUTE + "/uvcs/%s/verify";
    /**
     * APP_ID is concatenated straight in, leaving one %s for sequenceId.
     * ServerHelper.getSequenceID() produces strings of that shape.
     */
    public static String SERVER_VERSION = SERVER_ADDRESS_SMARTROUTE + "/appVersion/" + APP_ID + "/latest?sequenceId=%s"; // 最新版本
    public static String SERVER_GET_USER_INFO = SERVER_ADDRESS_SMARTROUTE + "/users/%s?accType=%s&idType=%s";
    /**
     * Two placeholders (user path segment, sequenceId), while the type query value is fixed at 6.
     */
    public static String SERVER_GET_USER_DEVICE = SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices?sequenceId=%s&type=6";
    public static String SERVER_GET_DEVICE_USER = SERVER_ADDRESS_SMARTROUTE + "/devices/%s/users";
    public static String SERVER_BIND_DEVICE = SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices";
    public static String SERVER_MODIFY_DEVICE = SERVER_ADDRESS_SMARTROUTE + "/devices/%s";
    public static String SERVER_UN_BIND_DEVICE = SERVER_ADDRESS_SMARTROUTE
            + "/users/%s/devices/%s";
    public static String SERVER_BIND_DEVICE_GUIDE = SERVER_ADDRESS_SMARTROUTE
            + "/common/app/%s/gotoSetting";
    public static String SERVER_MODIFY_INFO = SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices/%s/name";
    /**********************************
     * 文件更新的版本号
     *******************************************/
    public static String WARNING_FILE_VERSION_CODE = "warning_file_version";
    /**
     * An absolute address that depends on no base field, so changeServer() leaves it as is.
     */
    public static String SAFE_SERVER_BIND_DEVICE = "https://uws.vendor.example/uds/v1/protected/bindDevice";

    /**
     * Recomputes every endpoint derived from the base fields, using whatever values those bases
     * hold when it is called. A base still null yields an endpoint starting with "null". Calling
     * it again after changing a base reapplies all endpoints, and the final constants and absolute
     * literals are unaffected.
     */
    public static void changeServer() {
        // Has to run first: the five assignments below and DOWNLOAD_XML_DES_FILE at the end read
        // the value computed here.
        ServerConfig.TEST_SERVER_ADDRESS = ServerConfig.ApiContext + "/common/app/" + ServerConfig.APP_ID;

        ServerConfig.SERVER_UPGRADE_ADDRESS = ServerConfig.TEST_SERVER_ADDRESS + "/version";
        ServerConfig.TIPS_SERVER_ADDRESS = ServerConfig.TEST_SERVER_ADDRESS + "/tips?language=%s";
        ServerConfig.LATEST_TIPS_SERVER_ADDRESS = ServerConfig.TEST_SERVER_ADDRESS + "/tips/latest?language=%s";
        ServerConfig.FEEDBACK_SERVER_ADDRESS = ServerConfig.TEST_SERVER_ADDRESS + "/question?userId=%s";
        ServerConfig.QUERY_FEEDBACK_SERVER_ADDRESS = ServerConfig.TEST_SERVER_ADDRESS + "/question/query?userId=%s";
        ServerConfig.QUERY_UPKEEP_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/upkeep/getMssage?userId=%s"; //返回消息
        ServerConfig.QUERY_SMART_ELEC_SERVER_ADDRESS = ServerConfig.ApiContext + "/common/wisdom/queryPeakValley?userId=%s"; //获取峰谷用电的时间
        ServerConfig.QUERY_CLOUDSMART_ELEC_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/elec/getMssage?userId=%s"; //智慧用电的消息
        ServerConfig.QUERY_DEVICE_RUN_TOTALTIME_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/runtime"; //设备累计时间
        ServerConfig.QUERY_DEVICE_NEED_UPKEEP_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/maintenance"; //设备是否需要保养
        ServerConfig.QUERY_SMART_WATER_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/tempictureData?userId=%s";  //智慧用水
        ServerConfig.QUERY_SMART_WATER_SHOW_OPTIMIZE_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/showRecommend?userId=%s";  //智慧用水是否显示优化反馈
        ServerConfig.QUERY_SMART_WATER_OPTIMIZE_SERVER_ADDRESS = ServerConfig.ApiContext + "/device/%s/optimize/feedback?userId=%s";  //智慧用水优化反馈

        // Uses SERVER_ADDRESS and the path /users/register, unlike the field initializer, which
        // uses LOGIN_SERVER_ADDRESS and /commonapp/users/register.
        ServerConfig.SERVER_REGISTER = ServerConfig.SERVER_ADDRESS + "/users/register";
        ServerConfig.SERVER_LOGIN = ServerConfig.LOGIN_SERVER_ADDRESS + "/security/userlogin";
        ServerConfig.SERVER_LOGOUT = ServerConfig.LOGIN_SERVER_ADDRESS + "/security/userlogout";

        ServerConfig.GET_SUBSCRIBE_INFO = ServerConfig.RESERVATION_SERVER_ADDRESS + "/devices/queryInfo";//预约拉取
        ServerConfig.SET_SUBSCRIBE_INFO = ServerConfig.RESERVATION_SERVER_ADDRESS + "/devices/op";//预约

        ServerConfig.QUERY_WEATHER_SERVER_ADDRESS = ServerConfig.SERVER_ADDRESS + "/weather/instant";

        // Both inputs are final, so this reproduces the initializer's value exactly.
        ServerConfig.MESSAGE_SERVER_API_CONTEXT = "http://203.0.113.10:60000/" + ServerConfig.APP_ID + "/" + ServerConfig.APP_VERSION; //消息推送开始的地址

        ServerConfig.USER_GATWAY_ADDRESS = ServerConfig.PMS_SERVER_ADDRESS + "/pms/userag/assign";//获取网关地址

        ServerConfig.GET_PUSHMESSAGE_ADDRESS = "http://203.0.113.10:60000/commonapp/enabling/http-json/com.hshbic.enabling.message.MessageService?method=findMessageByIDs";//获取消息推送地址
        ServerConfig.GET_ORIGINAL_PUSHMESSAGE_ADDRESS = ServerConfig.SERVER_ADDRESS + "/users/%s/originalMessages?sequenceId=%s&appId=%s&type=%s&messageIds=%s";//通过message获取出原始消息

        ServerConfig.USER_EVALUATE_ADDRESS = ServerConfig.ApiContext + "/common/evaluate?userId=%s";//用户评价
        ServerConfig.DEVICE_ERROR_ADDRESS = ServerConfig.ApiContext + "/common/fault/%s/getMssage?userId=%s&language=%s";//获取故障信息

        // Has to precede the assignments that follow, which all read SERVER_ADDRESS_SMARTROUTE.
        // Moving it below them would rebuild them from the previous copy, which is null on the
        // first call.
        ServerConfig.SERVER_ADDRESS_SMARTROUTE = ServerConfig.SERVER_ADDRESS;

        ServerConfig.SERVER_GET_CODE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/uvcs";
        ServerConfig.SERVER_ACTIVATE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/uvcs/%s/verify";
        // As in the initializer, APP_ID is inlined and the only placeholder left is sequenceId.
        ServerConfig.SERVER_VERSION = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/appVersion/" + ServerConfig.APP_ID + "/latest?sequenceId=%s"; // 最新版本
        ServerConfig.SERVER_GET_USER_INFO = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/users/%s?accType=%s&idType=%s";
        ServerConfig.SERVER_GET_USER_DEVICE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices?sequenceId=%s&type=6";
        ServerConfig.SERVER_GET_DEVICE_USER = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/devices/%s/users";
        ServerConfig.SERVER_BIND_DEVICE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices";
        ServerConfig.SERVER_MODIFY_DEVICE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/devices/%s";
        ServerConfig.SERVER_UN_BIND_DEVICE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices/%s";
        ServerConfig.SERVER_BIND_DEVICE_GUIDE = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/common/app/%s/gotoSetting";
        ServerConfig.SERVER_MODIFY_INFO = ServerConfig.SERVER_ADDRESS_SMARTROUTE + "/users/%s/devices/%s/name";

        //*************************语音控制**************************
        ServerConfig.VOICE_CONTROL_SERVER_ADDRESS = ServerConfig.ApiContext + "/common/app/" + ServerConfig.APP_ID + "/getCommand?userId=%s";

        //*************************下载文件**************************
        ServerConfig.DOWNLOAD_XML_DES_FILE = ServerConfig.TEST_SERVER_ADDRESS + "/getDeviceDesc";
    }
}
