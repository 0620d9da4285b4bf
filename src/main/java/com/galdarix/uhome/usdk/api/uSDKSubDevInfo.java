/*
 * Holds a list of sub-module ids. getIds returns the field itself, so callers change the list
 * directly.
 */
package com.galdarix.uhome.usdk.api;

import java.util.ArrayList;

/**
 * 子模块的id列表
 */
public class uSDKSubDevInfo {

    private final ArrayList<Integer> ids = new ArrayList<Integer>();

    public ArrayList<Integer> getIds() {
        return ids;
    }
}
