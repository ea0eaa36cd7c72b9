package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 短信发出后轮询服务端（checkSmsBind），确认短信已到达：成功后用返回的 token 登录；
 * 超时后，登录走输入手机号登录，绑定走 onekeyBindFailed。
 */
public class QuerySMSSend {
    /**
     * At most 10 queries, 3000 ms apart. The first runs at once, so giving up takes at least 9 × 3
     * s = 27 s plus request time.
     */
    private static final int QUERY_TIMES = 10;
    private static final long QUERY_INTERVAL = 3000;

    private final Context context;
    private final SMSConfigInfo configInfo;
    private final boolean isLogin;
    private final boolean forV3;
    private final String id;
    /**
     * Retries are posted to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int times = 0;

    public QuerySMSSend(Context context, SMSConfigInfo configInfo, boolean isLogin, boolean forV3, String id) {
        this.context = context;
        this.configInfo = configInfo;
        this.isLogin = isLogin;
        this.forV3 = forV3;
        this.id = id;
    }

    public void query() {
        // Counts queries started, including this one. next() gives up once this reaches
        // QUERY_TIMES.
        times++;
        LoginNetMsgCenter.getInstance().checkSmsBind(configInfo.bindOrderId)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.e(throwable.toString(), throwable);
                        // A failed request uses up one attempt, the same as a reply without a
                        // token.
                        next();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult result = new TokenResult().parse(jsonObject);
                        // Code 0 with an empty token means the SMS has not been confirmed yet, so
                        // polling continues.
                        if (result.getCode() == 0 && !TextUtils.isEmpty(result.token)) {
                            if (isLogin) {
                                // Only the login flow records the login type. Binding logs in with
                                // the token without recording it.
                                LoginManager.getInstance().saveLoginType("tyOneKey");
                            }
                            LoginManager.getInstance().loginByToken(context, result.token);
                        } else {
                            next();
                        }
                    }
                });
    }

    private void next() {
        if (times < QUERY_TIMES) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    query();
                }
            }, QUERY_INTERVAL);
        } else if (isLogin) {
            SDKToast.Toast("一键登录失败，请输入手机号");
            LoginManager.getInstance().showMobileLoginWithOutPwd(context);
        } else {
            LoginManager.getInstance().onekeyBindFailed(id, forV3);
        }
    }
}
