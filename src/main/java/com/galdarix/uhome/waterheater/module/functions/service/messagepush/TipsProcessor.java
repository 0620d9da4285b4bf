/*
 * Marks that tips are pending by storing true under the TIPS_TAG preference in the application
 * context.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.functions.model.Message;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;

/**
 * Tips
 */
class TipsProcessor extends MessagePushProcesser {

    @Override
    public void handleMessage(Message message) {
        // The message is not read, so every call sets the same flag.
        SharedPreferencesHelper.setParam(WaterHeaterApplication.getAppContext(), "TIPS_TAG", true);
    }
}
