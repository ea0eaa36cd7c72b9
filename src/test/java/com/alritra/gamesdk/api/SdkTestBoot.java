package com.alritra.gamesdk.api;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

/** Boots the game SDK as AppContext and GameActivity do, once per sandbox, then inits it on a new activity. */
public class SdkTestBoot {
    /**
     * Robolectric gives each test a new Application, but this flag is static, so attach and create
     * run only once per sandbox.
     */
    private static boolean appCreated;

    public static Activity boot() {
        return boot(20437);
    }

    /** appId above 9999 (other than 10063) is CP mode, where a paid order is not polled. */
    public static Activity boot(int appId) {
        // Started before init so that StubServer.ADDRESS answers the SDK's first requests.
        StubServer.start();
        // set by Android's runtime, read by SDKWrapper's User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 11)");
        Application app = RuntimeEnvironment.getApplication();
        if (!appCreated) {
            appCreated = true;
            SDKAPI.getIns().onAttachBaseContext(app.getBaseContext(), app);
            SDKAPI.getIns().onApplicationCreate(app);
        }
        // a fresh start: nobody is logged in, whatever an earlier test left in the SDK
        SDKWrapper.getInstance().clearLoginInfo();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SDKAPI.getIns().init(activity, appId, "Android_5.0_mi.0-hall20437.mi.danji", StubServer.ADDRESS);
        return activity;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10 s deadline, so a condition that never holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle() runs callbacks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
