package com.alritra.gamesdk.api;

import com.alritra.gamesdk.android.SnsCallbackHook;
import com.alritra.gamesdk.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK回调的统一存放处。登录结果分发给所有添加过的登录监听，
 * 分发前把LoginManager内部的登录码转换为对外的回调码。
 */
public class SDKCallBacks {

    private static SDKCallBacks ins;

    private final List<SDKCallBack.Login> loginListeners = new ArrayList<SDKCallBack.Login>();
    private SDKCallBack.Pay payCallback;
    private SnsCallbackHook snsCallbackHook;
    private SDKCallBack.Base userAction;

    /**
     * The LoginManager code is converted once. Listeners are then called from a copy of the list,
     * outside the lock, so a listener may add listeners without a ConcurrentModificationException
     * or a deadlock.
     */
    private final SDKCallBack.Login loginListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            int callbackCode = LoginManager.getInstance().getLoginCallbackCode(code);
            List<SDKCallBack.Login> listeners;
            synchronized (loginListeners) {
                listeners = new ArrayList<SDKCallBack.Login>(loginListeners);
            }
            for (SDKCallBack.Login listener : listeners) {
                listener.callback(callbackCode, msg);
            }
        }
    };

    private SDKCallBacks() {
    }

    public static synchronized SDKCallBacks getIns() {
        if (ins == null) {
            ins = new SDKCallBacks();
        }
        return ins;
    }

    public void addLoginListener(SDKCallBack.Login listener) {
        // Null is ignored. A listener already present by equals is not added twice, so it is
        // called once per result.
        if (listener == null) {
            return;
        }
        synchronized (loginListeners) {
            if (!loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
        }
    }

    /**
     * 登录结果的出口，传入LoginManager的登录码
     */
    public SDKCallBack.Login getLoginListener() {
        return loginListener;
    }

    /**
     * Takes a LoginManager code, not a callback code. The code goes through the same conversion as
     * the shared listener.
     */
    public void loginCallback(int code, String msg) {
        loginListener.callback(code, msg);
    }

    public void setPayCallback(SDKCallBack.Pay pay) {
        payCallback = pay;
    }

    public SDKCallBack.Pay getPayCallBack() {
        return payCallback;
    }

    public void setSnsCallbackHook(SnsCallbackHook hook) {
        snsCallbackHook = hook;
    }

    public SnsCallbackHook getSnsCallbackHook() {
        return snsCallbackHook;
    }

    /**
     * 游戏对用户退出等操作的回调
     */
    public void setUserAction(SDKCallBack.Base action) {
        userAction = action;
    }

    public SDKCallBack.Base getUserAction() {
        return userAction;
    }
}
