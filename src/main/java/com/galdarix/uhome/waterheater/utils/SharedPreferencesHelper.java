/*
 * Stores and reads single values in one private preferences file. The typed put or get is chosen
 * from the runtime type of the value, or of the default, so the same key must be read with a
 * default of the type it was saved with.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，值的类型由传入值（或默认值）的类型决定：String、Integer、Boolean
 */
public class SharedPreferencesHelper {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Anything else is cast to String, so a Long or Float here throws ClassCastException;
            // a null String removes the key.
            editor.putString(key, (String) object);
        }
        // apply() writes to disk asynchronously, but the in-memory value is visible to getParam at
        // once.
        editor.apply();
    }

    /**
     * 读取数据，返回值与默认值同类型
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A null or String default reads a String; a key saved with another type throws
        // ClassCastException here.
        return sp.getString(key, (String) defaultObject);
    }
}
