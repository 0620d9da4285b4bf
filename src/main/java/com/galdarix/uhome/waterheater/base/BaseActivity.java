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

    protected PermissionsChecker.OnRequestPermissionCallBack mPermissionsResultCallback;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsChecker.onRequestPermissionsResult(mPermissionsResultCallback, requestCode, permissions, grantResults);
    }

    public void showProgressDialog(int resId) {
        dismissProgressDialog();
        mProgressDialog = DialogHelper.showProgressDialog(this, null, resId);
    }

    public void showProgressDialog(String msg) {
        dismissProgressDialog();
        mProgressDialog = DialogHelper.showProgressDialog(this, msg, 0);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
