package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

/**
 * 未捕获异常处理：记录崩溃日志后交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler ins = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler get() {
        return ins;
    }

    /**
     * Calling init again changes nothing. The check stops this handler from becoming its own
     * delegate and recursing on every crash.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SDKLog.e("crash in thread " + thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
