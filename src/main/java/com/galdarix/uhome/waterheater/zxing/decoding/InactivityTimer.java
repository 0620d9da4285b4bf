/*
 * Schedules one task on the main looper at construction that finishes the given activity once the
 * delay passes. Calling shutdown first removes that task, so the activity stays open.
 */
package com.galdarix.uhome.waterheater.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面闲置计时：创建后 5 分钟仍未关闭计时，就关闭该界面
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    /**
     * Bound to the main looper, so the finish call runs on the UI thread whichever thread builds
     * the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        // Does nothing once the task has already run.
        handler.removeCallbacks(finishTask);
    }
}
