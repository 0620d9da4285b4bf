/*
 * Process-wide singleton that posts runnables to the main looper's queue, so they run later on the
 * main thread, even when post is called from it.
 */
package com.galdarix.library.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程执行。
 */
public class MainThreadExecutor {

    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
