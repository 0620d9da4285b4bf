/*
 * Started service that passes the APK path from its intent to Util.installApk and then stops
 * itself; it never binds.
 */
package com.galdarix.uhome.waterheater.module.functions.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdarix.uhome.waterheater.module.functions.service.upgrade.Util;

/**
 * 点击下载完成的通知后安装下载的apk
 */
public class NoticationInstallApkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkName = intent == null ? null : intent.getStringExtra(DownLoadService.KEY_APK_NAME);
        // The extension check ignores case, so "APP.APK" passes; a missing intent or extra skips
        // the install.
        if (apkName != null && apkName.toLowerCase().endsWith(".apk")) {
            Util.installApk(this, apkName);
        }
        // stopSelf(startId) stops the service only if no later start request has arrived since.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
