/*
 * Error values compared by identity. The predefined constants are shared instances, while
 * getCustomErrorConst makes a new object on every call. Two custom errors with equal fields are
 * therefore still different objects, since equals is not overridden.
 */
package com.galdarix.uhome.base.api;

/**
 * 模块内部错误码。id与uSDKErrorConst同名常量的id一致。
 * getCustomErrorConst生成的错误额外带有服务端的retCode（getValue）。
 */
public final class ErrorConst {

    public static final ErrorConst RET_USDK_OK = new ErrorConst(0, null);
    public static final ErrorConst ERR_USDK_UNSTARTED = new ErrorConst(-10003, null);
    public static final ErrorConst ERR_USDK_NOT_SUPPORT = new ErrorConst(-10004, null);
    public static final ErrorConst ERR_USDK_INVALID_PARAM = new ErrorConst(-10005, null);
    public static final ErrorConst ERR_USDK_TIMEOUT = new ErrorConst(-10006, null);
    public static final ErrorConst ERR_USDK_DEVICE_CONFIG_IN_PROGRESS = new ErrorConst(-10015, null);
    public static final ErrorConst ERR_USDK_SMARTCONFIG_BE_CANCELED = new ErrorConst(-10026, null);

    private final int errorId;
    private final String value;

    /**
     * Private, so every instance is either one of the constants above or made by
     * getCustomErrorConst.
     */
    private ErrorConst(int errorId, String value) {
        this.errorId = errorId;
        this.value = value;
    }

    public int getErrorId() {
        return errorId;
    }

    /**
     * 自定义错误的服务端retCode，普通错误为null。
     */
    public String getValue() {
        return value;
    }

    public static ErrorConst getCustomErrorConst(int errorId, String retCode) {
        return new ErrorConst(errorId, retCode);
    }

    @Override
    public String toString() {
        // The value is appended only when present. E.g. ERR_USDK_TIMEOUT prints
        // ErrorConst{-10006}, and a custom error with id -1 and code A1 prints ErrorConst{-1,A1}.
        return "ErrorConst{" + errorId + (value == null ? "" : "," + value) + "}";
    }
}
