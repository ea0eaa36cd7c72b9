/*
 * Runs a one-shot timeout. createAdTimer schedules a task on a java.util.Timer thread, and that
 * task re-posts to the main looper. There the listener's onTimeOut runs, the flag is set, and the
 * timer is cancelled and cleared. A per-key map separately keeps boolean flags that default to
 * true for keys never set.
 */
package com.ads.tuyooads.timer;

import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.utils.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ADBoxTimer<T> {

    /**
     * Created lazily by createAdTimer and set back to null by cancelAdTimer, so null means no
     * timer is running.
     */
    private Timer timer;
    private boolean isTimeout;
    private Map<T, Boolean> isTimeoutMap = new HashMap<>();

    public void createAdTimer(final long delay, final ADBoxTimerListener adBoxTimerListener) {
        try {
            if (timer == null) {
                timer = new Timer();
                // The flag is cleared only when a fresh Timer is made; scheduling again on a live
                // timer keeps its old value.
                isTimeout = false;
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler mainThread = new Handler(Looper.getMainLooper());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SDKLog.i("ADBoxTimer--->>>定时器执行超时事件: " + timer);
                                    adBoxTimerListener.onTimeOut();
                                    // Set only after the callback returns, so if onTimeOut throws,
                                    // the catch cancels the timer and the flag stays false.
                                    isTimeout = true;
                                    // Timer.cancel drops any task still queued on this timer, so a
                                    // second createAdTimer call made before this one fired never
                                    // delivers its timeout.
                                    cancelAdTimer();
                                } catch (Exception ex) {
                                    SDKLog.i("ADBoxTimer--->>>定时器(" + delay + ")MainThreadHandler异常结束: " + timer + ", ErrorMsg: " + ex.getMessage());
                                    cancelAdTimer();
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        SDKLog.i("ADBoxTimer--->>>定时器(" + delay + ")TimerTask异常结束: " + timer + ", ErrorMsg: " + ex.getMessage());
                        cancelAdTimer();
                        ex.printStackTrace();
                    }
                }
            }, delay);
            SDKLog.i("ADBoxTimer--->>>定时器(" + delay + ")启动: " + timer);
        } catch (Exception ex) {
            SDKLog.i("ADBoxTimer--->>>定时器(" + delay + ")Timer异常结束: " + timer + ", ErrorMsg: " + ex.getMessage());
            cancelAdTimer();
            ex.printStackTrace();
        }
    }

    public void cancelAdTimer() {
        if (timer != null) {
            SDKLog.i("ADBoxTimer--->>>定时器停止: " + timer);
            timer.cancel();
            timer = null;
        }
    }

    public boolean getTimeoutStatus() {
        return isTimeout;
    }

    public void setTimeoutStatus(T key, Boolean isTimeoutGlobal) {
        if (isTimeoutMap == null) {
            isTimeoutMap = new HashMap<>();
        }
        isTimeoutMap.put(key, isTimeoutGlobal);
    }

    public boolean getTimeoutStatus(T key) {
        boolean isConfigTimeout;
        // A missing key, or one stored with a null value, counts as timed out and is written back
        // as true; for example, a first lookup of key A returns true and stores A=true.
        if (isTimeoutMap.get(key) == null) {
            isConfigTimeout = true;
        } else {
            isConfigTimeout = isTimeoutMap.get(key);
        }
        setTimeoutStatus(key, isConfigTimeout);
        return isConfigTimeout;
    }
}
