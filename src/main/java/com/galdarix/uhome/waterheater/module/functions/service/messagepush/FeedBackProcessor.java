/*
 * Handles a satisfaction-feedback push by asking the user to give feedback. It does nothing when
 * no activity is in front or the user is already on FeedBackActivity. Unlike the other processors,
 * it does not check for a visible dialog: each push builds and shows a new one and overwrites
 * mDialog.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.module.functions.FeedBackActivity;
import com.galdarix.uhome.waterheater.module.functions.model.Message;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

//用户满意度反馈
class FeedBackProcessor extends MessagePushProcesser {
  
    @Override
    public void handleMessage(Message message) {
        final Activity activity = AppManager.getAppManager().currentActivity();

        if (activity == null || AppManager.getAppManager().currentActivity() instanceof FeedBackActivity) return;
        // The labels are passed ignore first, then confirm, the reverse of the other processors.
        // The first listener only closes the dialog; the second also opens FeedBackActivity in a
        // new task.
        mDialog = DialogHelper.createTwoBtnConfirmDialog(AppManager.getAppManager().currentActivity(),
                R.string.message_push_device_feedback, R.string.message_push_userevaluation_ignore,
                R.string.message_push_device_feedback_confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mDialog != null) mDialog.cancel();
                    }

                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mDialog != null) mDialog.cancel();
                        // Starts from the activity captured when the push arrived.
                        Intent intent = new Intent(activity, FeedBackActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                });
        mDialog.show();
    }
}
