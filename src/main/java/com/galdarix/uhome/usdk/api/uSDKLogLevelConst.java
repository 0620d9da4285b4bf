/*
 * Maps two SDK log levels to Android log priorities, and looks a level up by its exact enum name.
 */
package com.galdarix.uhome.usdk.api;

import android.util.Log;

/**
 * SDK日志级别
 */
public enum uSDKLogLevelConst {
    USDK_LOG_DEBUG(Log.DEBUG),
    USDK_LOG_WARN(Log.WARN);

    private final int priority;

    uSDKLogLevelConst(int priority) {
        this.priority = priority;
    }

    /**
     * 对应的android.util.Log级别
     */
    int getPriority() {
        // Read by uSDKManager.initLog, which passes this value to Logger.setLevel.
        return priority;
    }

    /**
     * 按名称查找，未知名称返回null
     */
    public static uSDKLogLevelConst getInstance(String name) {
        // The match is exact and case-sensitive: "USDK_LOG_WARN" gives USDK_LOG_WARN, but "warn"
        // or null gives null.
        for (uSDKLogLevelConst level : values()) {
            if (level.name().equals(name)) {
                return level;
            }
        }
        return null;
    }
}
