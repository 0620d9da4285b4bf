/*
 * Provides the base Activity for the app. It registers each instance with AppManager for its
 * lifetime, forwards runtime permission results to PermissionsChecker, and manages at most one
 * progress dialog per Activity. Creating and dismissing the dialog are always done on the UI
 * thread, so callers on worker threads can use them.
 */
package com.galdarix.uhome.waterheater.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.permissions.PermissionsChecker;

/**
 * Activity基类：进度对话框、运行时权限回调和Activity堆栈
 */
public class BaseActivity extends Activity {

    /**
     * Set by a subclass before it requests permissions; if it is not set, null is forwarded with
     * the result.
     */
    protected PermissionsChecker.OnRequestPermissionCallBack mPermissionsResultCallback;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so currentActivity returns this Activity from then on.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on the UI thread, so runOnUiThread closes the dialog immediately, before
        // this Activity is deregistered.
        dismissProgressDialog();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handling runs first; the result is then passed on together with the
        // subclass's callback.
        PermissionsChecker.onRequestPermissionsResult(mPermissionsResultCallback, requestCode, permissions, grantResults);
    }

    public void showProgressDialog(int resId) {
        // Only one of message and resource id is supplied; the other is passed as null or 0.
        showProgressDialog(null, resId);
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, 0);
    }

    /**
     * 网络回调在工作线程里调用这几个方法：对话框的建立和关闭都按调用顺序放到主线程上做
     */
    private void showProgressDialog(final String msg, final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing the old dialog first means the field never loses track of a dialog that
                // is still showing.
                dismissProgressDialog();
                mProgressDialog = DialogHelper.showProgressDialog(BaseActivity.this, msg, resId);
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a dismiss with no dialog shown; the field is then cleared
                // either way.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        });
    }
}
