/*
 * Handles a device-fault push by fetching the fault details and showing them in a dialog. The
 * error code is read from the message text and sent with the user id and a fixed "zh_CN" locale.
 * The request runs only when an activity is in front and a user id exists. On success the dialog
 * is built on the UI thread of the then-current activity. Confirm opens ContactUsActivity and
 * ignore just closes. HTTP errors and failures show nothing.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.functions.ContactUsActivity;
import com.galdarix.uhome.waterheater.module.functions.model.Fault;
import com.galdarix.uhome.waterheater.module.functions.model.Message;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

//设备故障更新
class DeviceErrorProcessor extends MessagePushProcesser {
  
    @Override
    public void handleMessage(Message message) {
        final Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        // Reads the nested message content chain; the text is used as the error code in the
        // request URL.
        String errorcode = message.getBody().getMessageContent().getMessageContent().getText();
        // Checked before building the executer because its constructor reads the user id; a
        // missing user shows a short toast instead.
        if (WaterHeaterApplication.getApplication().getBaseUser() == null
                || TextUtils.isEmpty((WaterHeaterApplication.getApplication().getBaseUser().getUserId()))) {
            ToastUtil.showToast(activity, "user id null");
            return;
        }
        DeviceErrorHttpExecuter deviceErrorHttpExecuter = new DeviceErrorHttpExecuter(errorcode, "zh_CN");
        deviceErrorHttpExecuter.execute(new OnHttpExcuteEndListener() {

            // Errors and failures are dropped here and below, so the user sees no dialog and no
            // message.
            @Override
            public void onHttpErr(int err_code) {

            }

            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                // the activity may have changed while the request was running
                final Activity currentActivity = AppManager.getAppManager().currentActivity();
                if (currentActivity == null) return;
                // Posting to the activity's UI thread lets the dialog be created on the main
                // thread, whatever thread delivers this callback.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceErrorHttpResult rs = (DeviceErrorHttpResult) result;
                        final Fault fault = rs.getFault();
                        // A response without a Fault shows nothing.
                        if (fault == null) return;
                        // An already visible dialog from this processor wins, so a second fault
                        // push does not stack a second dialog.
                        if (mDialog != null && mDialog.isShowing()) return;
                        mDialog = DialogHelper.createContentTwoBtnConfirmDialog(
                                AppManager.getAppManager().currentActivity(), fault.getFaultName(), fault.getFaultDesc(),
                                R.string.message_push_device_error_confirm, R.string.message_push_device_error_ignore,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        if (mDialog != null) mDialog.cancel();
                                        // Uses the activity captured when the response arrived,
                                        // not the one current at click time.
                                        Intent intent = new Intent(currentActivity, ContactUsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        currentActivity.startActivity(intent);
                                    }

                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if (mDialog != null) mDialog.cancel();
                                    }

                                });
                        mDialog.show();
                    }
                });


            }

            @Override
            public void onExcuteFailed(int err_code, String err_info) {

            }
        });
    }
}
