package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alritra.gamesdk.android.SDKSnsLogin;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StubServer;

/** Starts the game activity as the launcher does, and lets the app finish what it started. */
public class GameRun {

    /**
     * The intent the launcher sends: the package's own launch intent.
     */
    public static ActivityController<GameActivity> start() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    public static ActivityController<GameActivity> start(Intent intent) {
        // The stub server and the host come before create, so the activity finds both from its
        // first callback.
        StubServer.start();
        host();
        // Set before the build, so the activity is created in the landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).create().start().resume();
        settle();
        return game;
    }

    /**
     * What the device provides: the http.agent property, the media store, and the binding of the
     * survey's MQTT client to the declared MqttService.
     */
    public static void host() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each test is a fresh install with its own data folder: FileProvider's roots are read again.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // and the SNS login's loading dialog belongs to an earlier test's activity
        ReflectionHelpers.setField(SDKSnsLogin.getIns(), "loading", null);
        Application app = RuntimeEnvironment.getApplication();
        // A bindService call for the MqttService component then gets this service's binder instead
        // of starting another service.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper (and its clock) and gives the background threads time, about 1.5 s. */
    public static void settle() {
        // 50 rounds of 40 ms looper clock and a 30 ms sleep: 2 s on the clock, 1.5 s of real time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
