/*
 * Immutable ExecArgument whose name and value are fixed at construction and returned unchanged by
 * the two getters.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.ExecArgument;

/**
 * 组命令参数
 */
public class uSDKArgument implements ExecArgument {

    private final String name;
    private final String value;

    public uSDKArgument(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
