package com.alritra.gamesdk.push;

import android.app.Application;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.notify.TokenSubmit;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

/**
 * 推送管理：启动各推送渠道，保存并上报推送token，把消息交给游戏
 */
public class TYPushManager {

    /**
     * 游戏接收透传消息
     */
    public interface TYPushObserver {
        void onReceivePushMsg(String alert, String typushid, String payload, int state);
    }

    private static final String PREFS = "typush_token";

    /**
     * Created eagerly, so initPushService can set fields before anyone calls getInstance.
     */
    private static final TYPushManager ins = new TYPushManager();

    private Context context;
    private PushNetService pushNetService;
    private TYPushObserver observer;

    public static TYPushManager getInstance() {
        return ins;
    }

    /**
     * Application创建时启动推送
     */
    public static void initPushService(Application application) {
        // startPush sets context again from getApplicationContext.
        ins.context = application;
        ins.startPush(application);
    }

    public void init() {
        refreshApi();
    }

    /**
     * Rebuilds from SDKWrapper's current Retrofit. Call this again after that Retrofit is
     * replaced.
     */
    public synchronized void refreshApi() {
        pushNetService = SDKWrapper.getInstance().getRetrofit().create(PushNetService.class);
    }

    public synchronized PushNetService getPushNetService() {
        // Built on first use if init was never called.
        if (pushNetService == null) {
            refreshApi();
        }
        return pushNetService;
    }

    /**
     * 启动所有注册的推送渠道
     */
    public void startPush(Context context) {
        this.context = context.getApplicationContext();
        List<SDKPush> sdks = PushSDKs.get().getAll();
        // No registered channels means no push is started.
        if (sdks == null) {
            SDKLog.w("no push sdk registered");
            return;
        }
        for (SDKPush sdk : sdks) {
            SDKLog.i("start push " + sdk.getPushName());
            sdk.startPush(context);
        }
    }

    public String getPushToken(Context context, String pushType) {
        // "" when the channel has never saved a token.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(pushType, "");
    }

    /**
     * 保存渠道的token并上报（未登录时上报会被跳过，登录成功后由渠道再次保存）
     */
    public void savePushToken(Context context, String token, String pushType, String appId) {
        // Stored before the submit, so the token is kept even if the submit does not go through.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(pushType, token).apply();
        new TokenSubmit().tryToFeedToken(token, pushType, appId);
    }

    public synchronized void setPushObserver(TYPushObserver observer) {
        this.observer = observer;
        // A stored message is delivered only after context is known, that is after initPushService
        // or startPush. Until then it stays stored. Delivery happens on the caller's thread while
        // the lock is held.
        if (observer != null && context != null) {
            PushMessage msg = TyNotifyReceiver.takePushMsg(context);
            if (msg != null) {
                observer.onReceivePushMsg(msg.alert, msg.typushid, msg.payload, msg.state);
            }
        }
    }

    /**
     * 透传消息交给游戏
     */
    public void onReceivePushMsg(PushMessage msg) {
        TYPushObserver current;
        // The observer is read under the lock but called outside it, so a slow observer does not
        // block setPushObserver.
        synchronized (this) {
            current = observer;
        }
        if (current == null) {
            SDKLog.w("push message " + msg.typushid + " has no observer");
            // A live message with no observer is dropped, not stored.
            return;
        }
        current.onReceivePushMsg(msg.alert, msg.typushid, msg.payload, msg.state);
    }

    /**
     * 消息到达(600)、点击(602)的回执
     */
    public void feedback(String typushid, String code) {
        // reportLog takes the code first, then the message id.
        LogManager.getInstance().reportLog(code, typushid);
    }
}
