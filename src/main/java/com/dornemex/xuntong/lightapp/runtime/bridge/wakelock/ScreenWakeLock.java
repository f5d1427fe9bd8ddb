/*
 * Holds at most one screen-dim wake lock taken from the system PowerManager. It acquires the lock
 * when enabled and releases it when disabled.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.KeepScreenOnProvider;

/**
 * 设置保持屏幕唤醒锁对象<br>
 * 每次使用完必须释放wakeLock
 */
public class ScreenWakeLock implements KeepScreenOnProvider {
    //灭屏唤醒锁
    private PowerManager.WakeLock wakeLock = null;
    //电源管理器
    private PowerManager mPowerManager = null;

    public ScreenWakeLock() {
        mPowerManager = (PowerManager) MelvenixApplication.getContext()
                .getSystemService(Context.POWER_SERVICE);
    }

    /**
     * 设置灭屏唤醒锁是否启用
     *
     * @param enable true启用： false 关闭
     */
    @Override
    public void setWakeLockEnabled(boolean enable) {
        // Repeated enables do nothing while a lock is held, and disabling without a lock does
        // nothing either, so calls need not be paired. The lock is acquired without a timeout and
        // stays held until it is disabled.
        if (enable) {
            if (wakeLock == null) {
                wakeLock = mPowerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
}
