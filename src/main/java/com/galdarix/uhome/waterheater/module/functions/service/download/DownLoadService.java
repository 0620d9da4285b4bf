/*
 * Runs an app-upgrade download and mirrors its progress in one status-bar notification. onStart
 * reads the URL from the "app_upgrade_url" extra and queues an AppUpdateDownloadTask on a new
 * DownloadTaskManager. The task is given mHandler, which handles the codes below. DOWNLOAD_START
 * must come first, because only that case creates mNotification; the progress and finish cases
 * then update it in place. On finish the notification gets a tap action that starts
 * NoticationInstallApkService, and a file ending in ".apk" is installed at once. Both failure
 * codes stop the manager.
 */
package com.galdarix.uhome.waterheater.module.functions.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.AppUpdateDownloadTask;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.Util;

public class DownLoadService extends Service {

	/**
	 * These are the Message.what values that HandlerExtension switches on.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int DOWNLOAD_FAIL = 3;
	public static final int DOWNLOAD_CONTECT_FAIL = 5;
	/**
	 * This is the intent extra that carries the downloaded file name to
	 * NoticationInstallApkService.
	 */
	public static final String KEY_APK_NAME = "key_apk_name";
	
	private Binder serviceBinder = null;
	private Handler mHandler = null;
	
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;
	
	private String apkName ;
	
	/**
	 * Shown in the text when the notification is created, and reset to 0 once progress reaches
	 * 100.
	 */
	private int mProgress = 0;

	public static final String TAG = "DownLoadService";

	/**
	 * Every notify and cancel uses this one id, so each update replaces the same notification
	 * rather than adding a new one.
	 */
	private static final int NOTIFICATION_ID = 100;
	
	/**
	 * The notification manager is fetched in onCreate, not here, because a Service has no attached
	 * context during construction. Creating the Handler here ties it to the looper of the
	 * constructing thread.
	 */
	public DownLoadService() {
		mNotification = null;
		mNotificationManager = null;
		mProgress = 0;
		serviceBinder = new DownLoadServiceBinder();
		mHandler = new HandlerExtension();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
	}
	
	private DownloadTaskManager mDownloadTaskManager;
	
	/**
	 * Each start replaces mDownloadTaskManager with a fresh manager, so the handler's stop() calls
	 * reach only the most recent one.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		String url = intent.getStringExtra("app_upgrade_url");
		Log.d("DownLoadService", "download:" + url);
		
		mDownloadTaskManager = new DownloadTaskManager(0, 0, true);
		mDownloadTaskManager.start();
        mDownloadTaskManager.addAsyncTask(new AppUpdateDownloadTask(url, mHandler, ""));

	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}
	
	/**
	 * Lets a bound client reach this service instance directly through onBind.
	 */
	public class DownLoadServiceBinder extends Binder {
		public DownLoadService getService(){
			return DownLoadService.this;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * Builds the notification (auto-cancel, custom service_download layout, progress bar with max
     * 100 at 0) but does not post it; the caller calls notify.
     */
    private void creatNotification()
    {
		mNotification = new Notification(R.drawable.ic_launcher,
				getResources().getString(R.string.app_downloading),
				System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = new RemoteViews(
				getApplication().getPackageName(), R.layout.service_download);
		mNotification.contentView.setProgressBar(R.id.progressBar1, 100, 0,
				false);
		mNotification.contentView.setTextViewText(R.id.textView1,
				getResources().getString(R.string.notification_downloading) + mProgress + "%");

    }
    
	private void updateProgress(int msgArg1)
	{
		int progress = msgArg1;
		// Values above 100 are reduced to their remainder mod 100: 250 becomes 250 - 2*100 = 50,
		// and 200 becomes 0. Exactly 100 is kept.
		if (msgArg1 > 100 && msgArg1 / 100 >= 1) {
			progress = msgArg1 - msgArg1 / 100 * 100;
		}
		mNotification.contentView.setProgressBar(R.id.progressBar1, 100,
				progress, false);
		mNotification.contentView.setTextViewText(R.id.textView1,
				getResources().getString(R.string.notification_downloading)
						+ progress + "%");
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

		// After the reduction above, only a progress of exactly 100 passes this test. It swaps the
		// bar for the finished text under the same id.
		if (progress > 0 && progress % 100 == 0) {
			mProgress = 0;
			mNotification.contentView.setProgressBar(R.id.progressBar1, 100,
					mProgress, false);
			mNotification.contentView
					.setViewVisibility(R.id.progressBar1, View.INVISIBLE);

			mNotification.contentView
					.setTextViewText(R.id.textView1,
							getResources().getString(R.string.app_download_finish));
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}
	}

    public void cancelProgressBar()
    {
    
        // The null check covers a failure that arrives before DOWNLOAD_START has created the
        // notification.
        if(mNotification != null)
        {
            mNotification.tickerText = getResources().getText(R.string.app_download_finish);
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }
    
	private final class HandlerExtension extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_START:
				creatNotification();
				// msg.obj is cast to String, so the start message must carry a String for
				// textView2.
				mNotification.contentView.setTextViewText(R.id.textView2,
						(String) msg.obj);
				mNotification.contentView.setTextViewText(R.id.textView1,
						getResources().getString(R.string.notification_downloading) + mProgress + "%");
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				break;

			case DOWNLOADING:
				updateProgress(msg.arg1);

				break;

			case DOWNLOAD_FINISH:
				mDownloadTaskManager.stop();
				apkName = (String) msg.obj;
				// Tapping the notification later starts NoticationInstallApkService with the file
				// name, separate from the immediate install below.
				Intent intent = new Intent(getApplicationContext(), NoticationInstallApkService.class);
				intent.putExtra(KEY_APK_NAME, apkName);
				mNotification.contentIntent = PendingIntent.getService(DownLoadService.this, 0,
						intent, 0);
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);

				// 进行apk安装
				if (apkName.toLowerCase().endsWith(".apk")) {
					Util.installApk(DownLoadService.this, apkName);
				}
				
				break;

			case DOWNLOAD_FAIL:
				mDownloadTaskManager.stop();
				// A download failure also removes the notification. A connect failure below only
				// stops the manager and leaves the notification as it was.
				cancelProgressBar();
				break;
			case DOWNLOAD_CONTECT_FAIL:
				mDownloadTaskManager.stop();
				
				break;
			}
		}
	}

}
