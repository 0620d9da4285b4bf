/*
 * Reads an installed package's versionName, compares dotted version strings segment by segment,
 * and opens the system installer for a local APK file through a FileProvider content URI.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 升级工具：本地版本号，安装apk
 */
public class Util {

    /**
     * 应用的版本名（如 02.01.16.09181），与服务器返回的版本用 compareVersion 比较；取不到时为 null
     */
    public static String getVerCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 按点分各段的数值比较两个版本名，缺的段当作 0；有非数字段时按字符串比较
     */
    public static int compareVersion(String a, String b) {
        // A null argument throws NullPointerException at trim.
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            try {
                // e.g. "02.01.16.09181" vs "2.1.16.9182": leading zeros vanish in parsing, and the
                // last segments give 9181 < 9182, so the result is negative; "1.2" vs "1.2.0"
                // gives 0.
                int c = Long.valueOf(p).compareTo(Long.valueOf(q));
                if (c != 0) {
                    return c;
                }
            } catch (NumberFormatException e) {
                // An empty, non-numeric or over-long segment switches to comparing the whole
                // strings; callers should use only the sign of the result.
                return a.compareTo(b);
            }
        }
        return 0;
    }

    /**
     * 打开系统安装界面安装 apkPath 处的apk
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 经FileProvider（清单中的provider）交给安装程序，file:// 地址不能离开本应用
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is required when the context is not an Activity, such as the install service;
        // the read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
