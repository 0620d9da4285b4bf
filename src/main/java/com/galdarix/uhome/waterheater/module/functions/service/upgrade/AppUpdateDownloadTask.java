/*
 * Downloads an app package to a fixed folder on external storage when run, and reports to a
 * Handler. It sends DOWNLOAD_START once the response is OK and the file exists, then DOWNLOADING
 * with a percent in arg1. It ends with DOWNLOAD_FINISH carrying the full file path, or
 * DOWNLOAD_CONTECT_FAIL carrying the file name. Any exception while connecting, reading or writing
 * becomes a DOWNLOAD_CONTECT_FAIL message. Afterwards the stream, file and connection are closed.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upgrade;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.waterheater.module.functions.service.download.DownLoadService;
import com.galdarix.uhome.waterheater.module.functions.service.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description:热水器的更新 xml app更新
 */
public class AppUpdateDownloadTask extends DownloadTask {
    public static final String APP_UPGRADE_URL = "app_upgrade_url";
    public static final String APP_UPGRADE_VERSION = "app_upgrade_verison";
    //apk名字
    private String downloadAppName = "WaterHeater";


    private Handler mHandler;
    private File mSavePath;


    public AppUpdateDownloadTask(String url) {
        super(url);
    }

    /**
     * The file name is the part of the URL after its last slash; for example, a URL ending in
     * /pkg/app-2.apk saves as app-2.apk. The version argument is not used.
     */
    public AppUpdateDownloadTask(String url, Handler handler, String version) {
        super(url);
        mHandler = handler;
        downloadAppName = this.url.substring(url.lastIndexOf("/")+1);
    }

    @Override
    public void run() {
        startDownloadTask();
    }

    private void startDownloadTask() {
        String sdCardPath = Environment.getExternalStorageDirectory() + "/";
        mSavePath = new File(sdCardPath + "/haier/HaierDownload");
        if (!mSavePath.exists()) {
            mSavePath.mkdirs();

        }

        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(20 * 1000);
            int ret = conn.getResponseCode();
        // A status other than 200 ends the task before any file is created, with a failure message
        // that carries the file name.
        if (HttpURLConnection.HTTP_OK != ret) {
            Message msg = new Message();
            msg.obj = downloadAppName;
            msg.what = DownLoadService.DOWNLOAD_CONTECT_FAIL;
            mHandler.sendMessage(msg);
            return;
        }
            // The length is -1 when the server sends none. Percent then stays 0, and the end check
            // accepts any size.
            long downloadAppLenght = conn.getContentLength();
            is = conn.getInputStream();
            if (is == null) {
                return;
            }
            File APKFile = new File(mSavePath, downloadAppName);
            // An existing file with the same name is removed first, so each download starts from
            // an empty file.
            if (APKFile.exists()) {
                APKFile.delete();
            }
            APKFile.createNewFile();
            fos = new FileOutputStream(APKFile);

            int count = 0;
            byte buf[] = new byte[1024 * 4];

            // 提示通知栏通知框、开始下载
            Message msg2 = new Message();
            msg2.what = DownLoadService.DOWNLOAD_START;
            msg2.obj = downloadAppName;
            mHandler.sendMessage(msg2);

            int percent = 0;
            int percentDivide = 0;
            do {
                int size = is.read(buf);
                if (size == -1) {
                    break;
                }
                fos.write(buf, 0, size);
                count += size;
                // Multiplying by 100L keeps the product in long range; for example, 1,500,000 of
                // 3,000,000 bytes gives 50.
                percent = downloadAppLenght > 0 ? (int)(count * 100L / downloadAppLenght) : 0;
                // 为增加滚动条的执行灵敏度，每次进度必须增加3%才更新
                if (percentDivide == 0 || (percent - 3) > percentDivide) {
                    percentDivide += 3;
                    // 更新进度
                    Message msg = mHandler.obtainMessage();
                    msg.what = DownLoadService.DOWNLOADING;
                    msg.arg1 = percent;
                    mHandler.sendMessage(msg);
                }
            } while (true);
            //下载完成，通知文件路径
            if(count==downloadAppLenght || downloadAppLenght < 0){
                Message msg3 = new Message();
                msg3.obj = mSavePath.getAbsolutePath()+"/"+downloadAppName;
                msg3.what = DownLoadService.DOWNLOAD_FINISH;
                mHandler.sendMessage(msg3);
            } else {
                Message msg4 = new Message();
                msg4.obj = downloadAppName;
                msg4.what = DownLoadService.DOWNLOAD_CONTECT_FAIL;
                mHandler.sendMessage(msg4);
            }
                fos.flush();
        } catch (Exception e) {
            Message msg = new Message();
            msg.obj = downloadAppName;
            msg.what = DownLoadService.DOWNLOAD_CONTECT_FAIL;
            mHandler.sendMessage(msg);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                } finally {
                    is = null;
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                } finally {
                    fos = null;
                }
            }

            if(null != conn) {
                conn.disconnect();
            }
        }



    }
}
