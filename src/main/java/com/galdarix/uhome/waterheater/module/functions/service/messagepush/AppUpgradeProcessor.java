/*
 * Handles an app-upgrade push by offering an update over the foreground activity. "Update now"
 * opens MineUpdateActivity in a new task. "Later" closes the dialog and stores APP_NEWVERSION as
 * true in shared preferences. mDialog is inherited from MessagePushProcesser and is checked so
 * that repeated pushes reuse one visible dialog. The message content itself is not read.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.content.Intent;
import android.view.View;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.functions.model.Message;
import com.galdarix.uhome.waterheater.module.functions.ui.MineUpdateActivity;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;

//app更新
class AppUpgradeProcessor extends MessagePushProcesser {
  
    @Override
    public void handleMessage(Message message) {
        // Nothing happens when no activity is in front or this processor's dialog is already
        // showing, so a burst of pushes yields a single dialog.
        if (AppManager.getAppManager().currentActivity() != null && (mDialog == null || !mDialog.isShowing())) {
            mDialog = DialogHelper.createTwoBtnConfirmDialog(AppManager.getAppManager().currentActivity(),
                    R.string.message_push_app_update, R.string.message_push_app_update_now,
                    R.string.message_push_app_update_later, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The activity is looked up again at click time, so the update screen
                            // is launched from whichever activity is current then.
                            Intent intent =
                                    new Intent(AppManager.getAppManager().currentActivity(), MineUpdateActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppManager.getAppManager().currentActivity().startActivity(intent);
                            if (mDialog != null) mDialog.cancel();
                        }

                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (mDialog != null) mDialog.cancel();
                            // Records APP_NEWVERSION as true only when the user postpones. The
                            // update button does not touch it.
                            SharedPreferencesHelper.setParam(WaterHeaterApplication.getAppContext(), "APP_NEWVERSION",
                                    true);
                        }

                    });

            mDialog.show();
        }
    }
}
