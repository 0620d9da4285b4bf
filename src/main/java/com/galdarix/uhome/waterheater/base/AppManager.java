/*
 * Tracks open Activities in one static stack shared by the whole process, so the current one can
 * be found and others finished. BaseActivity adds itself in onCreate and removes itself in
 * onDestroy. The finish methods remove an entry and then call finish only if the Activity is not
 * already finishing. The bulk methods iterate over a copy because each removal changes the stack.
 */
package com.galdarix.uhome.waterheater.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Lazily creates the instance under a class lock. The stack itself is static, so every
     * instance would share it.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Context activity) {
        if (activity instanceof Activity) {
            // Removing first keeps each Activity in the stack once, and moves a re-added Activity
            // to the top.
            activityStack.remove(activity);
            activityStack.add((Activity) activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Returns null when no Activity is tracked.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Context activity) {
        if (activity instanceof Activity) {
            activityStack.remove(activity);
            // The check lets this run from onDestroy, where the Activity is already finishing,
            // without calling finish on it again.
            if (!((Activity) activity).isFinishing()) {
                ((Activity) activity).finish();
            }
        }
    }

    /**
     * 结束除指定Activity以外的所有Activity
     */
    public void finishOtherActivity(Context activity) {
        // Iterates over a copy because finishActivity removes from the stack, which would break
        // iteration over the stack itself. Activities are compared by reference.
        for (Activity other : new ArrayList<Activity>(activityStack)) {
            if (other != activity) {
                finishActivity(other);
            }
        }
    }

    /**
     * 退出应用程序：结束所有Activity
     */
    public void exitApp(Context context) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            finishActivity(activity);
        }
        // Clears anything still left after the loop has removed each entry.
        activityStack.clear();
    }
}
