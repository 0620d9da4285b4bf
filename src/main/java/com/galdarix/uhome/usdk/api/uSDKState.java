/*
 * Lists the three SDK lifecycle states, each with a Chinese description; uSDKManager moves through
 * them while it starts and stops.
 */
package com.galdarix.uhome.usdk.api;

/**
 * SDK状态
 */
public enum uSDKState {
    STATE_UNSTART("未启动"),
    STATE_STARTING("启动中"),
    STATE_STARTED("已启动");

    private final String description;

    uSDKState(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
