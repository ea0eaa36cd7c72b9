/*
 * Entry point for the host Application. onAttachBaseContext reads the launcher Activity name from
 * manifest meta-data and forwards attach to ThirdSDKManager. onApplicationCreate sets up device
 * info and registers lifecycle callbacks. init forwards the config and listener. The callbacks
 * forward events only for the Activity named in the manifest, so onAttachBaseContext must run
 * before any Activity is created for them to match.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.utils.SDKLog;

public class ThirdSDKWrapper {
    private static ThirdSDKWrapper mInstance = new ThirdSDKWrapper();
    private String LAUNCHER_ACTIVITY;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public static ThirdSDKWrapper getInstance() {
        return mInstance;
    }

    public void onAttachBaseContext(Context context, Application app) {
        // Turns on logging in the network component's SDKLog regardless of config; the ad layer's
        // own SDKLog follows config.isDebug() in init.
        SDKLog.debug(true);
        try {
            ApplicationInfo applicationInfo =
                    app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data; LAUNCHER_ACTIVITY then stays null.
            if (applicationInfo.metaData != null) {
                LAUNCHER_ACTIVITY = applicationInfo.metaData.getString("GAME_LAUNCH_ACTIVITY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            new RuntimeException("Please add GAME_LAUNCH_ACTIVITY to your manifest");
            e.printStackTrace();
        }
        // Forwarded even when the meta-data lookup failed, so SDK attachment does not depend on
        // the launcher name.
        ThirdSDKManager.getInstance().onAttachBaseContext(context, app);
    }


    public void onApplicationCreate(Application application) {
        //初始化设备信息.
        DeviceInfo.getInstance().init(application);

        // Registered before the manager's onApplicationCreate, so Activity events from this point
        // on are forwarded.
        registActivity(application);
        DeviceInfo.getInstance().init(application);
        ThirdSDKManager.getInstance().onApplicationCreate(application);
    }

    public void init(SdkConfig config, InitListener listener) {
        // Sets the ad layer's log level before the manager starts, so init logging follows the
        // config's debug flag.
        com.ads.tuyooads.utils.SDKLog.debug(config.isDebug());
        ThirdSDKManager.getInstance().init(config, listener);
    }

    private void registActivity(Application application) {
        // The single callback object is kept in a field so unreregistActivity can remove that same
        // instance.
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The simple name must be the manifest value or its last part; with no value set,
                // no Activity matches.
                if (isLauncher(activity)) {
                    com.ads.tuyooads.utils.SDKLog.i("onActivityCreated");
                    ThirdSDKManager.getInstance().onActivityCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (isLauncher(activity)) {
                    com.ads.tuyooads.utils.SDKLog.i("onActivityStarted");
                    ThirdSDKManager.getInstance().onActivityStart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isLauncher(activity)) {
                    com.ads.tuyooads.utils.SDKLog.i("onActivityResumed");
                    ThirdSDKManager.getInstance().onActivityResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isLauncher(activity)) {
                    com.ads.tuyooads.utils.SDKLog.i("onActivityPaused");
                    ThirdSDKManager.getInstance().onActivityPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (isLauncher(activity)) {
                    com.ads.tuyooads.utils.SDKLog.i("onActivityStopped");
                    ThirdSDKManager.getInstance().onActivityStop(activity);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (isLauncher(activity)) {

                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isLauncher(activity)) {
                    com.ads.tuyooads.utils.SDKLog.i("onActivityDestroyed");
                    ThirdSDKManager.getInstance().onActivityDestory(activity);
                }
            }
        };
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private boolean isLauncher(Activity activity) {
        // With GAME_LAUNCH_ACTIVITY set to com.example.MainActivity, an Activity whose simple name
        // is MainActivity matches through the endsWith test; a value of just MainActivity matches
        // through equals. The Activity's package is never compared, so another class with the same
        // simple name also matches.
        String name = activity.getClass().getSimpleName();
        return LAUNCHER_ACTIVITY != null && (LAUNCHER_ACTIVITY.equals(name) || LAUNCHER_ACTIVITY.endsWith("." + name));
    }

    private void unreregistActivity(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

}
