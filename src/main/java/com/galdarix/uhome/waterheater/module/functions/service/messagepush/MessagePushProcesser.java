/*
 * Base for per-type push handlers, which MessagePushService picks by type code and calls through
 * handleMessage.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.app.Dialog;

import com.galdarix.uhome.waterheater.module.functions.model.Message;

public abstract class MessagePushProcesser {
	protected Dialog mDialog;
	public abstract void handleMessage(Message message);
}
