/*
 * Error codes as a class rather than an enum, so besides its fixed constants it can create
 * instances that carry a server value. The private two-argument constructor registers each
 * constant in BY_ID by id. getErrorConst uses that map to turn an internal ErrorConst into either
 * one of these constants or a new instance based on one. Compare by getErrorId() or name(), since
 * instances from getErrorConst are not always the constants themselves.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorConst;

import java.util.HashMap;
import java.util.Map;

/**
 * uSDK错误码。
 * 服务端返回的错误（ErrorConst.getCustomErrorConst）映射成新的实例：名称和id取同id的常量，
 * getValue()为服务端的retCode；其他错误getValue()为id的十进制串。
 */
public final class uSDKErrorConst {

    /**
     * Declared before the constants so the map exists when their constructors run; in the other
     * order, the first put would throw NullPointerException. Only the two-argument constructor
     * writes to it.
     */
    private static final Map<Integer, uSDKErrorConst> BY_ID = new HashMap<Integer, uSDKErrorConst>();

    /**
     * Ids run from 0 for success down to -10027, each constant with a distinct id, so BY_ID holds
     * exactly one entry per constant.
     */
    public static final uSDKErrorConst RET_USDK_OK = new uSDKErrorConst("RET_USDK_OK", 0);
    public static final uSDKErrorConst ERR_INTERNAL = new uSDKErrorConst("ERR_INTERNAL", -10001);
    public static final uSDKErrorConst ERR_MODULE_UNSTARTED = new uSDKErrorConst("ERR_MODULE_UNSTARTED", -10002);
    public static final uSDKErrorConst ERR_USDK_UNSTARTED = new uSDKErrorConst("ERR_USDK_UNSTARTED", -10003);
    public static final uSDKErrorConst ERR_USDK_NOT_SUPPORT = new uSDKErrorConst("ERR_USDK_NOT_SUPPORT", -10004);
    public static final uSDKErrorConst ERR_USDK_INVALID_PARAM = new uSDKErrorConst("ERR_USDK_INVALID_PARAM", -10005);
    public static final uSDKErrorConst ERR_USDK_TIMEOUT = new uSDKErrorConst("ERR_USDK_TIMEOUT", -10006);
    public static final uSDKErrorConst ERR_USDK_DEVICE_IS_BUSY = new uSDKErrorConst("ERR_USDK_DEVICE_IS_BUSY", -10007);
    public static final uSDKErrorConst ERR_USDK_DEVICE_NOT_LOCAL = new uSDKErrorConst("ERR_USDK_DEVICE_NOT_LOCAL", -10008);
    public static final uSDKErrorConst ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE =
            new uSDKErrorConst("ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE", -10009);
    public static final uSDKErrorConst ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST =
            new uSDKErrorConst("ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST", -10010);
    public static final uSDKErrorConst ERR_USDK_BIND_DEVICE_ERROR = new uSDKErrorConst("ERR_USDK_BIND_DEVICE_ERROR", -10011);
    public static final uSDKErrorConst ERR_USDK_BIND_DEVICE_IS_CANCELED =
            new uSDKErrorConst("ERR_USDK_BIND_DEVICE_IS_CANCELED", -10012);
    public static final uSDKErrorConst ERR_USDK_BIND_DEVICE_TIMEOUT = new uSDKErrorConst("ERR_USDK_BIND_DEVICE_TIMEOUT", -10013);
    public static final uSDKErrorConst ERR_USDK_CONFIG_BE_CANCELED = new uSDKErrorConst("ERR_USDK_CONFIG_BE_CANCELED", -10014);
    public static final uSDKErrorConst ERR_USDK_DEVICE_CONFIG_IN_PROGRESS =
            new uSDKErrorConst("ERR_USDK_DEVICE_CONFIG_IN_PROGRESS", -10015);
    public static final uSDKErrorConst ERR_USDK_DEVICE_IS_IN_BINDING = new uSDKErrorConst("ERR_USDK_DEVICE_IS_IN_BINDING", -10016);
    public static final uSDKErrorConst ERR_USDK_DEVICE_IS_NOT_IN_BINDING =
            new uSDKErrorConst("ERR_USDK_DEVICE_IS_NOT_IN_BINDING", -10017);
    public static final uSDKErrorConst ERR_USDK_DEVICE_NOT_FOUND = new uSDKErrorConst("ERR_USDK_DEVICE_NOT_FOUND", -10018);
    public static final uSDKErrorConst ERR_USDK_GATEWAY_IS_CONNECTED = new uSDKErrorConst("ERR_USDK_GATEWAY_IS_CONNECTED", -10019);
    public static final uSDKErrorConst ERR_USDK_GET_BINDINFO_TIMEOUT = new uSDKErrorConst("ERR_USDK_GET_BINDINFO_TIMEOUT", -10020);
    public static final uSDKErrorConst ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE =
            new uSDKErrorConst("ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE", -10021);
    public static final uSDKErrorConst ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID =
            new uSDKErrorConst("ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID", -10022);
    public static final uSDKErrorConst ERR_USDK_REMOTE_DEVICE_DUPLICATE =
            new uSDKErrorConst("ERR_USDK_REMOTE_DEVICE_DUPLICATE", -10023);
    public static final uSDKErrorConst ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD =
            new uSDKErrorConst("ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD", -10024);
    public static final uSDKErrorConst ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE =
            new uSDKErrorConst("ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE", -10025);
    public static final uSDKErrorConst ERR_USDK_SMARTCONFIG_BE_CANCELED =
            new uSDKErrorConst("ERR_USDK_SMARTCONFIG_BE_CANCELED", -10026);
    public static final uSDKErrorConst ERR_USDK_SSID_NOT_MATCHING = new uSDKErrorConst("ERR_USDK_SSID_NOT_MATCHING", -10027);

    private final String name;
    private final int errorId;
    private final String value;

    private uSDKErrorConst(String name, int errorId) {
        this(name, errorId, String.valueOf(errorId));
        // Registration follows the delegated constructor, so instances built only by the
        // three-argument constructor never enter BY_ID.
        BY_ID.put(errorId, this);
    }

    /**
     * Called directly by getErrorConst for server-valued instances, which stay unregistered.
     */
    private uSDKErrorConst(String name, int errorId, String value) {
        this.name = name;
        this.errorId = errorId;
        this.value = value;
    }

    /**
     * 内部错误码转成uSDK错误码；未知的id记为ERR_INTERNAL。
     */
    public static uSDKErrorConst getErrorConst(ErrorConst errorConst) {
        if (errorConst == null) {
            // A null input maps to the ERR_INTERNAL constant itself.
            return ERR_INTERNAL;
        }
        // Example: id -10006 finds ERR_USDK_TIMEOUT; an id with no registered constant falls back
        // to ERR_INTERNAL.
        uSDKErrorConst known = BY_ID.get(errorConst.getErrorId());
        if (known == null) {
            known = ERR_INTERNAL;
        }
        if (errorConst.getValue() == null) {
            // Without a server value, the registered constant itself is returned, so == still
            // works; an unknown id then yields ERR_INTERNAL with id -10001, not the input id.
            return known;
        }
        // With a value, a fresh instance keeps the matched name but takes the input's id and
        // value. For example, id -10006 with value X gives ERR_USDK_TIMEOUT, id -10006 and
        // getValue X, while an unknown id -20000 with value X gives name ERR_INTERNAL and id
        // -20000.
        return new uSDKErrorConst(known.name, errorConst.getErrorId(), errorConst.getValue());
    }

    public String name() {
        return name;
    }

    public int getErrorId() {
        return errorId;
    }

    /**
     * 二级错误码，当前错误都不带二级码
     */
    public int getSecondErrorId() {
        return 0;
    }

    public String getValue() {
        // The decimal id string for constants, for example -10006 for ERR_USDK_TIMEOUT, or the
        // server value for instances from getErrorConst.
        return value;
    }

    @Override
    public String toString() {
        // Prints only the name, so instances with the same name but different ids or values look
        // identical in logs.
        return name;
    }
}
