/*
 * Thin wrapper over android.util.Log under one fixed tag. Each level method passes its priority to
 * print, which drops the message when that priority is below the current threshold. It formats
 * printf-style only when arguments are given, then writes the text.
 */
package com.galdarix.library.common.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * SDK日志，printf风格（%s/%d）。低于当前级别的日志不输出。
 */
public class Logger {

    private static final String TAG = "uSDK";

    /**
     * Shared by all threads and volatile, so a setLevel on one thread is seen by the next print on
     * another. After setLevel(Log.WARN), debug and info calls are dropped.
     */
    private static volatile int level = Log.DEBUG;

    /**
     * 设置输出级别，取android.util.Log的级别值。
     */
    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        print(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    private static void print(int priority, String format, Object... args) {
        // A null format is dropped silently rather than logged.
        if (priority < level || format == null) {
            return;
        }
        String msg = format;
        // Without arguments the text is logged as is, so a literal % in a plain message needs no
        // escaping.
        if (args != null && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (IllegalFormatException e) {
                // 拼接进来的文本里可能带有%，此时原样输出
                msg = format;
            }
        }
        Log.println(priority, TAG, msg);
    }
}
