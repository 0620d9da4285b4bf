/*
 * Handles a device-upkeep push by showing a maintenance reminder, limited by what the user chose
 * before. Until the user has declined, every push may show it. After a decline, the month of the
 * decline is stored and the reminder returns only when the current month differs. Confirm opens
 * CareActivity without storing anything, so later pushes still show the reminder.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.functions.CareActivity;
import com.galdarix.uhome.waterheater.module.functions.model.Message;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;

import java.util.Calendar;
import java.util.Locale;

//设备保养更新
class DeviceUpkeepProcessor extends MessagePushProcesser {
  
    @Override
    public void handleMessage(Message message) {

        // Calendar.MONTH is zero-based (January is 0), and the stored value uses the same scale.
        final int currentMonth = Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH);
        boolean needshow = false;
        // Example: declined in March (2). A push in March gives 2 == 2, so it is skipped; a push
        // in April gives 3 != 2, so it is shown. Only the month is compared, so next March is
        // skipped as well. A set flag with no stored month (-100) also suppresses the reminder.
        if ((Boolean) SharedPreferencesHelper.getParam(WaterHeaterApplication.getAppContext(), "DEVICE_UPKEEP",
                false)) {
            int storedMonth =
                    (Integer) SharedPreferencesHelper.getParam(WaterHeaterApplication.getAppContext(),
                            "DEVICE_UPKEEP_TIME", -100);
            if (storedMonth != -100 && currentMonth != storedMonth) needshow = true;
        } else
            needshow = true;
        if (!needshow) return;
        final Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        // No new dialog is built while this processor's dialog is showing.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = DialogHelper.createTwoBtnConfirmDialog(AppManager.getAppManager().currentActivity(),
                    R.string.message_push_device_upkeep, R.string.message_push_device_upkeep_confirm,
                    R.string.message_push_device_upkeep_cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (mDialog != null) mDialog.cancel();
                            Intent intent = new Intent(activity, CareActivity.class);
                            activity.startActivity(intent);
                        }

                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (mDialog != null) mDialog.cancel();
                            // Declining stores both the flag and the month captured when the push
                            // arrived, which drives the check above on later pushes.
                            SharedPreferencesHelper.setParam(WaterHeaterApplication.getAppContext(),
                                    "DEVICE_UPKEEP", true);
                            SharedPreferencesHelper.setParam(WaterHeaterApplication.getAppContext(),
                                    "DEVICE_UPKEEP_TIME", currentMonth);
                        }

                    });
            mDialog.show();
        }
    }
}
