/*
 * Shows short-duration toasts from either a text or a string resource id. Both must be called on a
 * thread with a Looper, normally the main thread.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的Toast提示
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
