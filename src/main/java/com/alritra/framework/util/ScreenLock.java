package com.alritra.framework.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 游戏在前台时保持屏幕常亮
 */
public class ScreenLock {

    private PowerManager.WakeLock mWakeLock = null;

    @SuppressWarnings("deprecation")
    public ScreenLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "alritra:ScreenLock");
    }

    public void acquireLock() {
        // Wake locks count references by default; the isHeld checks keep repeated acquire or
        // release calls from stacking or under-locking.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public void releaseLock() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
