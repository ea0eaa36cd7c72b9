/*
 * Starts the app-wide helpers and SDKs once per process and keeps a static handle to itself for
 * code that has no Context. attachBaseContext runs first and forwards the base context to SDKAPI
 * and TYAdSdk. onCreate then sets up BufDir, string lookup, SDKAPI, SystemInfo, push and ads, in
 * that order. The class also carries the game Activity and two strings that other code sets and
 * reads, and it sends memory-pressure callbacks to a single warning hook.
 */
package com.alritra.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.TYAdSdk;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;

public class  AppContext extends Application{
    private static String TAG = AppContext.class.getSimpleName();
    /**
     * Assigned in onCreate, so it is null before then.
     */
    private static AppContext appIns = null;
    private Activity gameActivity = null;
    /**
     * strFrom and strParams change only through their setters and stay null until those are
     * called.
     */
    private String strFrom = null;
    private String strParams = null;

    public String getStrFrom() {
        return strFrom;
    }

    public void setStrFrom(String strFrom) {
        this.strFrom = strFrom;
    }

    public String getStrParams() {
        return strParams;
    }

    public void setStrParams(String strParams) {
        this.strParams = strParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "AppContext onCreate...");
        BufDir.init(this);
        GetStringFromIR.setContext(this);
        SDKAPI.getIns().onApplicationCreate(this);
        SystemInfo sys = SystemInfo.getInstance();
        sys.setContext(this);
        TYPushManager.initPushService(this);
        // The static handle is set only after the calls above, so anything those calls run that
        // uses getIns() gets null.
        appIns = this;
        TYAdSdk.getInstance().onApplicationCreate(this);
    }

    public void setGameActivity(Activity act) {
        gameActivity = act;
    }
    public Activity getGameActivity() {
        return gameActivity;
    }
    /**
     * Returns null until onCreate has reached the assignment of appIns.
     */
    public static AppContext getIns() {
        if (appIns != null) {
            return appIns;
        } else {
            return null;
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both SDKs receive the base context here, before onCreate and right after super has
        // attached it.
        SDKAPI.getIns().onAttachBaseContext(base, this);
        TYAdSdk.getInstance().onAttachBaseContext(base, this);
    }

    @Override
    public void onLowMemory() {
        sendMemoryWarningBroadCast();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_LOW and every higher level (running critical, UI hidden, background,
        // moderate, complete) trigger the warning. TRIM_MEMORY_RUNNING_MODERATE, being lower, does
        // not.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            sendMemoryWarningBroadCast();
        }
        super.onTrimMemory(level);
    }

    private void sendMemoryWarningBroadCast() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
