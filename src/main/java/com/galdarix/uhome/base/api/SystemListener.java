/*
 * Two boolean notifications: true for foreground or screen on, false for background or screen off.
 */
package com.galdarix.uhome.base.api;

/**
 * 前后台切换、屏幕亮灭的通知
 */
public interface SystemListener {

    void onForegroundChange(boolean isForeground);

    void onPowerChange(boolean isOn);
}
