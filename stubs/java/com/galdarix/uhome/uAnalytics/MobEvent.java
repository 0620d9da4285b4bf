/*
 * Stand-in for the vendor's mobile analytics SDK: nothing is sent anywhere; each event is written
 * to the log.
 */
package com.galdarix.uhome.uAnalytics;

import android.content.Context;

import com.galdarix.library.common.log.Logger;

import java.util.Map;

public class MobEvent {

    public static void setAutoLocation(Context context) {
        Logger.debug("MobEvent autoLocation");
    }

    public static void setExceptionCatchEnabled(Context context, boolean enabled) {
        Logger.debug("MobEvent exceptionCatch %s", enabled);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Logger.debug("MobEvent start %s %s", eventId, label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Logger.debug("MobEvent end %s %s", eventId, label);
    }

    public static void onResume(Context context) {
        Logger.debug("MobEvent resume %s", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.debug("MobEvent pause %s", context.getClass().getSimpleName());
    }

    public static void bindUserId(Context context, String userId) {
        Logger.debug("MobEvent user %s", userId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Logger.debug("MobEvent event %s %s", eventId, values);
    }

    public static void bindUSDK(Context context, String version) {
        Logger.debug("MobEvent uSDK %s", version);
    }
}
