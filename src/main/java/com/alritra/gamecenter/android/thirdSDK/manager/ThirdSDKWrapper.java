/*
 * Connects game and Activity events published on EventBus to the registered third-party SDK
 * handlers, which live in separate singleton registries. init() subscribes once per event name.
 * Lifecycle, result and state events are fanned out to every handler in the matching registry.
 * Login, logout, pay and extend events are routed to the one handler picked by SDK name or pay
 * type. Exit runs through callExit, which wraps the game's exit callback, releases the destroy
 * SDKs and ends in forceExit. forceExit reads the "forceExit" setting to choose how the process
 * terminates.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKLogout;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.SDKPermission;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.GameEventData.ActivityPermissonResult;
import com.alritra.gamesdk.event.data.GameEventData.ActivityResult;
import com.alritra.gamesdk.event.data.LoginEventData.Login;
import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

public class ThirdSDKWrapper {

    /**
     * Created on the first get() call and reused afterwards, so all subscriptions and routing go
     * through this one object.
     */
    private static ThirdSDKWrapper instance = null;

    private ThirdSDKWrapper() {
    }

    public static ThirdSDKWrapper get() {
        if (instance == null) {
            instance = new ThirdSDKWrapper();
        }
        return instance;
    }

    /**
     * Guards init() so that a repeated call returns early instead of subscribing every handler a
     * second time.
     */
    private boolean isInit = false;

    public void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        // Each subscription only forwards its payload to a call* method below; the event name
        // decides which registry receives it.
        EventBus.subscribe("ACTIVITY_DESTROY", new EventHandler<Activity>() {

            @Override
            public void call(Activity act) {
                callOnActivityDestory(act);
            }
        });

        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<Login>() {
            @Override
            public void call(Login login) {
                callSwitchLogin(login);
            }
        });


        EventBus.subscribe("THIRD_LOGIN", new EventHandler<Login>() {

            @Override
            public void call(Login login) {
                callLogin(login);
            }
        });
        EventBus.subscribe("THIRD_LOGOUT", new EventHandler<String>() {

            @Override
            public void call(String sdkCode) {
                callLogout(sdkCode);
            }
        });
        EventBus.subscribe("ACTIVITY_PAUSE", new EventHandler<Activity>() {

            @Override
            public void call(Activity act) {
                callOnPause(act);
            }
        });
        // The restart, stop and start handlers ignore the Activity they receive, because the
        // matching SDKLifeMore calls take no arguments.
        EventBus.subscribe("ACTIVITY_RESTART", new EventHandler<Activity>() {

            @Override
            public void call(Activity act) {
                callOnRestart();
            }
        });
        EventBus.subscribe("ACTIVITY_STOP", new EventHandler<Activity>() {

            @Override
            public void call(Activity act) {
                callOnStop();
            }
        });
        EventBus.subscribe("ACTIVITY_START", new EventHandler<Activity>() {

            @Override
            public void call(Activity act) {
                callOnStart();
            }
        });

        EventBus.subscribe("ACTIVITY_NEW_INTENT", new EventHandler<Intent>() {
            @Override
            public void call(Intent intent) {
                callOnNewIntent(intent);
            }
        });

        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {

            @Override
            public void call(Activity act) {
                callOnResume(act);
            }
        });

        EventBus.subscribe("ACTIVITY_RESULT", new EventHandler<ActivityResult>() {

            @Override
            public void call(ActivityResult ar) {
                callOnActivityResult(ar);
            }
        });
        EventBus.subscribe("ACTIVITY_SAVEINSTANCE", new EventHandler<Bundle>() {

            @Override
            public void call(Bundle outState) {
                callOnSaveInstance(outState);
            }
        });
        EventBus.subscribe("ACTIVITY_RESTOREINSTANCE",
                new EventHandler<Bundle>() {

                    @Override
                    public void call(Bundle savedInstanceState) {
                        callOnRestoreInstance(savedInstanceState);
                    }
                });
        // The "PERMISSIONS_PAUSE" event carries the permission-request result and goes to every
        // PermissionSDKs handler.
        EventBus.subscribe("PERMISSIONS_PAUSE", new EventHandler<ActivityPermissonResult>() {
            @Override
            public void call(ActivityPermissonResult activityPermissonResult) {
                callOnActivityPermissonResult(activityPermissonResult);
            }
        });
        // Extended commands travel as a Login object and are routed either by sdkName or to all
        // extend SDKs; see callCommand.
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<Login>() {

            @Override
            public void call(Login cmd) {
                callCommand(cmd);
            }

        });

        EventBus.subscribe("THIRD_SDK_ORDER", new EventHandler<PayData>() {

            @Override
            public void call(PayData order) {
                callOrder(order);
            }

        });

        // Exit has two stages: "THIRD_SDK_EXIT" drives the exit dialog and SDK release, and
        // "THIRD_SDK_EXIT_FINALLY" notifies the final-exit handlers.
        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<Login>() {

            @Override
            public void call(Login exit) {
                callExit(exit);
            }

        });

        EventBus.subscribe("THIRD_SDK_EXIT_FINALLY", new EventHandler<Login>() {

            @Override
            public void call(Login exit) {
                callFinalExit(exit);
            }

        });
    }

    /**
     * Sends the new Intent to each LifeMoreSDKs handler in registration order. Unlike the LifeSDKs
     * loops, it does not skip null entries.
     */
    private void callOnNewIntent(Intent intent) {
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks != null && sdks.size() > 0) {
            for (SDKLifeMore sdk : sdks) {
                sdk.onNewIntent(intent);
            }
        }
    }

    private void callOnStart() {
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks != null && sdks.size() > 0) {
            for (SDKLifeMore sdk : sdks) {
                sdk.onStart();
            }
        }
    }

    private void callOnStop() {
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks != null && sdks.size() > 0) {
            for (SDKLifeMore sdk : sdks) {
                sdk.onStop();
            }
        }
    }

    private void callOnRestart() {
        List<SDKLifeMore> sdks = LifeMoreSDKs.get().getAll();
        if (sdks != null && sdks.size() > 0) {
            for (SDKLifeMore sdk : sdks) {
                sdk.onRestart();
            }
        }
    }

    /**
     * Chooses the pay handler by order.payType.paytype, so order and its payType must be non-null.
     * When no handler matches, only a log line with an empty SDK name is written and the order
     * goes nowhere.
     */
    protected void callOrder(PayData order) {
        SDKPayImpl sdk = PaySDKs.get().getSDK(order.payType.paytype);

        SDKLog.i("call order for pay type : " + order.payType.paytype + "   sdk : " + (sdk == null ? "" : sdk.getClass().getSimpleName()));

        if (sdk != null) {
            sdk.order(order);
        }
    }

    /**
     * Reads a string setting from SDKWrapper; forceExit uses it with the key "forceExit" to pick
     * an exit mode.
     */
    protected String getString(String key) {
        return SDKWrapper.getInstance().getStringData(key);
    }

    protected void callOnActivityDestory(Activity act) {
        // The list may be null when nothing is registered; null entries inside it are skipped.
        List<SDKDestroy> sdks = DestroySDKs.get().getAll();
        if (sdks != null) {
            for (SDKDestroy sdk : sdks) {
                if (sdk != null) {
                    sdk.onActivityDestroy(act);
                }
            }
        }
    }

    protected void callOnActivityResult(ActivityResult ar) {
        // Every LifeSDKs handler receives the same ActivityResult, and none of them can stop the
        // others from seeing it.
        List<SDKLife> sdks = LifeSDKs.get().getAll();
        if (sdks != null) {
            for (SDKLife sdk : sdks) {
                if (sdk != null) {
                    sdk.onActivityResult(ar);
                }
            }
        }
    }

    protected void callOnActivityPermissonResult(ActivityPermissonResult apr) {
        List<SDKPermission> sdks = PermissionSDKs.get().getAll();
        if (sdks != null) {
            for (SDKPermission sdk : sdks) {
                if (sdk != null) {
                    sdk.onRequestPermissionsResult(apr);
                }
            }

        }
    }

    /**
     * Routes to the login handler registered under login.sdkName. If none is found, nothing on the
     * Login is called back. Instead a "sdk_c_login_fail" analytics event with tips "lost_callback"
     * is tracked, so the failure is recorded for that channel.
     */
    protected void callLogin(Login login) {
        SDKLogin sdk = LoginSDKs.get().getSDK(login.sdkName);
        if (sdk != null) {
            sdk.login(login);
        } else {
            SDKLog.i("third sdk for login:[" + login.sdkName + "] is null");
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(login.sdkName))
                            .append("sdk_login_channel_type", login.sdkName)
                            .append("sdk_error_code", "defualt_params")
                            .append("sdk_error_msg", "third sdk for login:[" + login.sdkName + "] is null")
                            .append("sdk_event_tips", "lost_callback")
                            .append("sdk_event_type", "abnormal"));
        }
    }

    /**
     * A logout for an SDK code that has no registered handler is only logged, and the caller gets
     * no signal back.
     */
    protected void callLogout(String sdkCode) {
        SDKLogout sdk = LogoutSDKs.get().getSDK(sdkCode);
        if (sdk != null) {
            sdk.logout();
        } else {
            SDKLog.i("third sdk for logout:[" + sdkCode + "] is null");
        }
    }

    /**
     * Resume and pause go to the LifeSDKs registry and receive the Activity, unlike the start,
     * stop and restart calls above.
     */
    protected void callOnResume(Activity act) {
        List<SDKLife> sdks = LifeSDKs.get().getAll();
        if (sdks != null) {
            for (SDKLife sdk : sdks) {
                if (sdk != null) {
                    sdk.onResume(act);
                }
            }
        }
    }

    protected void callOnPause(Activity act) {
        List<SDKLife> sdks = LifeSDKs.get().getAll();
        if (sdks != null) {
            for (SDKLife sdk : sdks) {
                if (sdk != null) {
                    sdk.onPause(act);
                }
            }
        }
    }

    /**
     * State save and restore go only to LifeExMoreSDKs handlers, which all write into and read
     * from the same Bundle.
     */
    protected void callOnSaveInstance(Bundle outState) {
        List<SDKExLifeMore> sdks = LifeExMoreSDKs.get().getAll();
        if (sdks != null) {
            for (SDKExLifeMore sdk : sdks) {
                if (sdk != null) {
                    sdk.onSaveInstanceState(outState);
                }
            }
        }
    }

    protected void callOnRestoreInstance(Bundle savedInstanceState) {
        List<SDKExLifeMore> sdks = LifeExMoreSDKs.get().getAll();
        if (sdks != null) {
            for (SDKExLifeMore sdk : sdks) {
                if (sdk != null) {
                    sdk.onRestoreInstanceState(savedInstanceState);
                }
            }
        }
    }

    /**
     * Routes by name when sdkName is non-empty: "foo" calls only the extend SDK registered as
     * "foo", or logs if there is none. When sdkName is null or "", the command is broadcast to
     * every extend SDK.
     */
    protected void callCommand(Login login) {
        SDKLog.i("thirdExtend info ==>" + login.thirdExtendInfo);
        if (login.sdkName != null && login.sdkName.length() > 0) {
            SDKExtend third = ExtendSDKs.get().getSDK(login.sdkName);
            if (third != null) {
                third.command(login);
            } else {
                SDKLog.i("third sdk for extend:[" + login.sdkName + "] is null");
            }
        } else {
            List<SDKExtend> sdkExtends = ExtendSDKs.get().getAll();
            if (sdkExtends != null) {
                for (SDKExtend sdk : sdkExtends) {
                    if (sdk != null) {
                        sdk.command(login);
                    }
                }

            }
        }
    }

    /**
     * Calls finalExit on every FinalExitSDKs handler with the same Login, with no per-entry null
     * check.
     */
    protected void callFinalExit(Login exit) {
        SDKLog.w("ThirdSDKWrapper.callFinalExit");
        List<SDKFinalExit> sdks = FinalExitSDKs.get().getAll();
        if (sdks != null && sdks.size() > 0) {
            for (SDKFinalExit sdk : sdks) {
                sdk.finalExit(exit);
            }
        }
    }

    /**
     * A named SDK other than "alritra" handles the exit dialog itself; the game's callback is
     * wrapped so the other SDKs are released after it confirms.
     */
    protected void callExit(Login exit) {
        SDKLog.w("ThirdSDKWrapper.callExit sdk:" + exit.sdkName);
        if (!TextUtils.isEmpty(exit.sdkName) && !"alritra".equals(exit.sdkName)) {

            // The named SDK is looked up, and the game's original callback is saved, before
            // exit.exit is replaced. This keeps the wrapper able to reach the game callback
            // through exit4Game.
            final SDKDestroy third = DestroySDKs.get().getSDK(exit.sdkName);
            final SDKCallBack.Exit exit4Game = exit.exit;
            exit.exit = new SDKCallBack.Exit() {

                @Override
                public void callback(int code) {
                    switch (code) {
                        // Code -1 is absorbed here: no SDK is released and the game callback is
                        // not called.
                        case -1:
                            break;
                        // For code 0, every destroy SDK except the named one is released, then
                        // forceExit runs. forceExit is reached only when the registry holds at
                        // least one SDK.
                        case 0:
                            //退出游戏，释放其它sdk
                            List<SDKDestroy> sdks = DestroySDKs.get().getAll();
                            if (sdks != null && !sdks.isEmpty()) {
                                for (SDKDestroy sdk : sdks) {
                                    if (sdk != null && !sdk.equals(third)) {
                                        sdk.exit();
                                    }
                                }
                                forceExit(exit4Game, code);
                            }
                            break;

                        // Any other code, for example 1, goes straight to forceExit without
                        // releasing the other SDKs.
                        default:
                            forceExit(exit4Game, code);
                            break;
                    }
                }
            };
            // The named SDK receives the Login carrying the wrapped callback. If that SDK is
            // missing, the wrapper never fires and the game callback is never reached.
            if (third != null) {
                third.exit(exit);
            } else {
                SDKLog.i("third sdk for exit:[" + exit.sdkName
                        + "] is null");
            }

        } else {
            // No SDK name, or "alritra": every destroy SDK is released and the game callback gets
            // code 1 for "alritra", 0 otherwise.
            int code = 0;
            // Example: sdkName "alritra" gives code 1, while a null or empty sdkName gives 0.
            if ("alritra".equals(exit.sdkName)) {
                code = 1;
            }
            List<SDKDestroy> sdks = DestroySDKs.get().getAll();
            // The destroy SDKs are released only when a game callback is present. Without one,
            // this branch does nothing at all.
            if (exit != null && exit.exit != null) {
                if (sdks != null && !sdks.isEmpty()) {
                    for (SDKDestroy sdk : sdks) {
                        if (sdk != null) {
                            sdk.exit();
                        }
                    }
                    // Both branches end in forceExit with the same code. The only difference is
                    // whether any SDK.exit() calls run first.
                    forceExit(exit.exit, code);
                } else {
                    forceExit(exit.exit, code);
                }
            }
        }
    }

    /**
     * First tells the user-action callback, if there is one, code 5. It then picks a mode from the
     * "forceExit" setting. "true" or "1" relaunches the app's launch intent. "2" runs the game
     * callback and then kills the process. "3" starts GameActivity by class name. "4" goes to the
     * home screen and then exits. Any other value, including a missing one, only calls the game
     * callback.
     */
    private void forceExit(SDKCallBack.Exit exit4Game, int code) {
        if (SDKCallBacks.getIns().getUserAction() != null) {
            SDKCallBacks.getIns().getUserAction().callback(5);
        }
        String forceExitMode = getString("forceExit");

        if (forceExitMode != null && (forceExitMode.equals("true") || forceExitMode.equals("1"))) {

            Log.d("exitGame", "forceExit...");

            SDKLog.i("exitGame", "start GameActivity with CHINATELECOM");

            Intent dialogIntent = SDKWrapper.getInstance()
                    .getContext().getPackageManager()
                    .getLaunchIntentForPackage(
                            SDKWrapper.getInstance().getContext().getPackageName());
            // CLEAR_TOP brings the launch activity forward over the existing task. The ExitGame
            // extra marks the intent as an exit relaunch for the activity that receives it.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dialogIntent.putExtra("ExitGame", true);
            SDKWrapper
                    .getInstance().getContext()
                    .startActivity(dialogIntent);

            SDKWrapper.getInstance().getAct().finish();
            // The relaunch is started before the current activity finishes and the process is
            // killed, so the game callback is never called in this mode.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else if (forceExitMode != null && forceExitMode.equals("2")) {

            // In mode 2 the game callback runs to completion before the process is killed, so any
            // work it does synchronously still happens.
            if (exit4Game != null) {
                exit4Game.callback(code);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else if (forceExitMode != null && forceExitMode.equals("3")) {

            SDKLog.i("exitGame", "start GameActivity with FLAG_ACTIVITY_CLEAR_TOP");
            Class<?> tmpClazz = null;
            try {
                // The activity class is found by name at runtime. If it cannot be loaded, the
                // exception is printed and the Intent is still built with the null class.
                tmpClazz = Class.forName("com.alritra.main.GameActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent it = new Intent(SDKWrapper.getInstance().getContext(),
                    tmpClazz);
            it.putExtra("ExitGame", true);
            SDKWrapper
                    .getInstance().getContext()
                    .startActivity(it);
            SDKWrapper.getInstance().getAct().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else if (forceExitMode != null && forceExitMode.equals("4")) {
            // 回到桌面后结束进程
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK lets the home intent be started from a non-Activity Context. This mode
            // neither finishes the activity nor calls killProcess; it relies on System.exit alone.
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SDKWrapper
                    .getInstance().getContext()
                    .startActivity(launcherIntent);
            System.exit(0);
        } else {
            // Default path: the game callback, when there is one, decides what to do with the code.
            if (exit4Game != null) {
                // Only in this default mode, and in mode 2, does the game receive the exit code
                // through its callback.
                exit4Game.callback(code);
            }
        }
    }


    /**
     * Switch-account is routed by login.sdkName just like login. A missing handler is only logged,
     * with no analytics event and no callback.
     */
    protected void callSwitchLogin(Login login) {
        SDKLogin sdk = LoginSDKs.get().getSDK(login.sdkName);
        if (sdk != null) {
            sdk.switchLogin(login);
        } else {
            SDKLog.i("third sdk for switch login:[" + login.sdkName + "] is null");
        }
    }


}
