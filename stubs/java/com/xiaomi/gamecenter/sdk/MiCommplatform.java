/*
 * Stand-in for the Xiaomi game SDK (com.xiaomi.gamecenter.sdk), which is not served here: called
 * members only. Store login answers an account made from the app id; pay answers the cancel code
 * (unpaid) unless a test's own call to setNextPayCode sets another answer for the next payment;
 * exit answers "user confirmed" (10001) and real-name verify answers success. Every answer arrives
 * on the main looper, as the real SDK's UI callbacks do.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    /** Pay answer codes: 0 paid, -18004 cancelled by the user. */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = -18004;
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_FAIL = -102;
    private static final int EXIT_CONFIRMED = 10001;

    private static final MiCommplatform instance = new MiCommplatform();
    private static int nextPayCode = PAY_CANCEL;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MiAppInfo appInfo;
    private Activity mainActivity;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Application app, MiAppInfo info, final OnInitProcessListener listener) {
        instance.appInfo = info;
        instance.main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), 0);
                listener.onMiSplashEnd();
            }
        });
    }

    /** For tests only: the next payment answers this code instead of the cancel code. */
    public static void setNextPayCode(int code) {
        nextPayCode = code;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    /** The activity registered by onMainActivityCreate, null after onMainActivityDestory. */
    public Activity getMainActivity() {
        return mainActivity;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        if (appInfo == null || activity == null) {
            answerLogin(listener, LOGIN_FAIL, null);
            return;
        }
        String uid = String.valueOf(Math.abs(("xiaomi-player:" + appInfo.getAppId()).hashCode()));
        answerLogin(listener, LOGIN_SUCCESS, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    private void answerLogin(final OnLoginProcessListener listener, final int code, final MiAccountInfo info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, info);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = nextPayCode;
        nextPayCode = PAY_CANCEL;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(EXIT_CONFIRMED);
            }
        });
    }

    public void realNameVerify(Activity activity, final OnRealNameVerifyProcessListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
