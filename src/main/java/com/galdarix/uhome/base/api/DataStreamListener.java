/*
 * Start and end callbacks for tracking a data flow. The end calls carry an error number or type
 * plus an untyped payload.
 */
package com.galdarix.uhome.base.api;

/**
 * 数据流开始/结束的通知，用于跟踪。
 * 设备通道和配网模块各用一对方法，都给了空实现，实现方只需覆盖自己那一对。
 */
public interface DataStreamListener {

    default void onStreamStart() {
    }

    default void onStreamEnd(int errNo, Object data) {
    }

    default void onDataStart() {
    }

    default void onDataEnd(int type, Object data) {
    }
}
