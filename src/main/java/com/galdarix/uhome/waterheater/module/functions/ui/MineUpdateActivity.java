/*
 * Shows the installed version name and lets a logged-in user check for an app update. onCreate
 * runs init, which binds the title bar and views, then setListener, which attaches the handlers
 * and fills in the version name. A check sends the local version from Util.getVerCode to
 * AppUpdateHttpExecutor behind a progress dialog; on success the server's version and download
 * location are kept in fields and compared with the local version. showUpdateDialog then offers
 * either a download, which hands the URL to DownLoadService, or a latest-version notice.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.functions.service.download.DownLoadService;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.AppUpdateHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.AppUpdateHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.Util;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

public class MineUpdateActivity extends Activity {
    private final static String TAG = "MineUpdateActivity";
    /**
     * Upgrade prompt, rebuilt by showUpdateDialog each time a newer version is reported.
     */
    private Dialog mNewVersionDialog = null;
    private Dialog mLastDialog = null;
    private Dialog mProgressDialog = null;
    /**
     * Download location from the last successful check; read when the user accepts the upgrade.
     */
    private String mDownloadUrl;
    /**
     * Result of the last comparison; reset to false in init and again before each comparison.
     */
    private boolean isHasNewVersion;
    private ImageView mMineUpdateBack, mMineSoftDescrbe;
    private RelativeLayout mMineSoftDesRelative;
    private Button mMineCheckVersion;
    private View mTitleBar;
    private TextView mTitle, mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_update);
        init();
        // setListener must follow init because it uses the views init looks up, including
        // mVersionName.
        setListener();
    }

    private void setListener() {
        // 新版本检测，检测是否需要更新app
        mMineCheckVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
                // Without a logged-in user no request is made; only a login prompt toast appears.
                if (baseUser == null) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
                    Log.d(TAG, "开始检察版本");
                    // Each tap stores a new progress dialog here, so the response handlers cancel
                    // the most recent one.
                    mProgressDialog = DialogHelper.showProgressDialog(MineUpdateActivity.this, null, R.string.mine_update_button_checkversion);
                    mProgressDialog.show();
                    String appversion = Util.getVerCode(MineUpdateActivity.this, getApplication().getPackageName());
                    AppUpdateHttpExecutor updateHttpExecutor = new AppUpdateHttpExecutor(appversion);
                    updateHttpExecutor.execute(new OnHttpExcuteEndListener() {

                        @Override
                        public void onHttpErr(int errCode) {

                            Log.e(TAG, "检查更新http请求失败，失败码：" + errCode);
                            runOnUiThread(new Runnable() {
                                // 响应返回时界面可能已在关闭中
                                @Override
                                public void run() {
                                	// Only the dialog cancel is skipped while finishing; the
                                	// network error toast is still shown.
                                	if(!MineUpdateActivity.this.isFinishing()) {
                                        mProgressDialog.cancel();
                                        }
                                    ToastUtil.showToast(MineUpdateActivity.this, MineUpdateActivity.this.getResources().getString(R.string.device_my_get_version_fails_error_net));
                                    
                                }
                            });
                        }

                        @Override
                        public void onExcuteSuccess(BaseHttpResult result) {

                            // With a null result the dialog is cancelled and no update dialog
                            // appears.
                            mProgressDialog.cancel();
                            if (result != null) {
                                AppUpdateHttpResult updateHttpResult = (AppUpdateHttpResult)result;
                                mDownloadUrl = updateHttpResult.getResId();
                                String appversionFromServer = updateHttpResult.getVersion();
                                // The local version is read again here rather than reusing the
                                // value sent with the request.
                                String appversionFromLocal = Util.getVerCode(MineUpdateActivity.this, getApplication().getPackageName());
                                isHasNewVersion = false;
                                // Each dotted part is compared as a number, so "9.0" is older
                                // than "10.0".
                                // Either value being null also means no update.
                                if (appversionFromLocal != null && appversionFromServer != null && Util.compareVersion(appversionFromLocal, appversionFromServer) < 0) {
                                    isHasNewVersion = true;
                                }
                                Log.d(TAG, "isHasNewVersion=" + isHasNewVersion);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // No dialog is shown once the activity is finishing.
                                        if (!MineUpdateActivity.this.isFinishing()) {
                                            showUpdateDialog();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onExcuteFailed(final int errCode, final String errInfo) {

                            Log.e(TAG, "检查更新失败, errCode = " + errCode + "; errInfo = " + errInfo);
                            mProgressDialog.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Code 13501 gets the device_version_unknown message; every
                                    // other failure code gets the generic failure message.
                                    if (errCode == 13501) {
                                        ToastUtil.showToast(MineUpdateActivity.this, 
                                                MineUpdateActivity.this.getResources().getString(R.string.device_version_unknown));
                                    } else {
                                        ToastUtil.showToast(MineUpdateActivity.this, 
                                                MineUpdateActivity.this.getResources().getString(R.string.device_my_get_version_fails));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        // 标题栏上的返回箭头
        mMineUpdateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The installed version name is shown once, when the screen is created.
        mVersionName.setText(getVersion(MineUpdateActivity.this));
        
        mMineSoftDesRelative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens SoftDescribeActivity through the application context.
                Intent gotoSoftDesIntent = new Intent(getApplicationContext(), SoftDescribeActivity.class);
    			startActivity(gotoSoftDesIntent);
            }
            
        });

    }

    private void init() {
        
        mTitleBar = findViewById(R.id.mine_update_title_bar);
        mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
        mMineUpdateBack =  (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mTitle.setText(R.string.version_title);
        mMineUpdateBack.setImageResource(R.drawable.ic_arrow_left_white);
        
        isHasNewVersion = false;
        mMineCheckVersion = (Button) findViewById(R.id.mine_update_button_checkversion);
        mVersionName = (TextView) findViewById(R.id.mine_update_version_name);
        mMineSoftDescrbe = (ImageView) findViewById(R.id.mine_soft_describe_enter);
        mMineSoftDesRelative = (RelativeLayout) findViewById(R.id.mine_soft_describe);
    }

    private void showUpdateDialog() {
        
        Log.d(TAG, "isHasNewVersion=" + isHasNewVersion);
        if (isHasNewVersion) {
            // 升级提醒对话框。
            mNewVersionDialog = DialogHelper.createTwoBtnConfirmDialog(this, R.string.dialog_new_version, R.string.dialog_new_version_cancel,
                    R.string.dialog_new_version_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mNewVersionDialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The URL passes only if its lowercased form ends with "apk", so a
                            // name ending ".APK" is accepted; otherwise the prompt stays open and
                            // a toast reports the path as invalid.
                            if (mDownloadUrl != null && mDownloadUrl.toLowerCase().endsWith("apk")) {
                                Intent service = new Intent(MineUpdateActivity.this, DownLoadService.class);
                                // The URL travels to DownLoadService in the "app_upgrade_url"
                                // extra.
                                service.putExtra("app_upgrade_url", mDownloadUrl);
                                startService(service);
                                mNewVersionDialog.cancel();
                                mNewVersionDialog.dismiss();
                            } else {
                                ToastUtil.showToast(MineUpdateActivity.this, getResources().getString(R.string.download_path_is_invalid));
                            }
                        }
                    });
            mNewVersionDialog.show();
        } else {
            // 已是最新版本，无需升级。
            mLastDialog = DialogHelper.createSingleBtnConfirmDialog(this, R.string.dialog_latest_version, R.string.dialog_latest_version_confirm);
            mLastDialog.show();
        }
    }

    /** 得到软件版本名称 */
    private String getVersion(Context context) {
        String versionName;
        try {
            // Looks up this app's own package; if the lookup throws NameNotFoundException, the
            // shown text falls back to the version_unknown string.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = context.getString(R.string.version_unknown);
        }
        return versionName;
    }

    /** 获取版本号 */
    private int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
