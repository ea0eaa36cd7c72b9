package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 轻模式下游戏自己画登录界面时要查询的账号信息：本地账号、上次登录方式、登录方式配置。
 */
public class LightModeHelper {
    /**
     * Created lazily under the class lock. The helper keeps no state of its own.
     */
    private static LightModeHelper instance = null;

    public static synchronized LightModeHelper getInstance() {
        if (instance == null) {
            instance = new LightModeHelper();
        }
        return instance;
    }

    /**
     * The accounts stored on this device, last used first, as a JSON array of
     * {"id","name","phone","source"}; "[]" when there are none.
     */
    public String getLoginData() {
        JSONArray array = new JSONArray();
        try {
            for (LocalLoginDataWrapper data : LocalDataManager.getIns().getLocalList()) {
                JSONObject obj = new JSONObject();
                obj.put("id", data.getId());
                obj.put("name", data.getName());
                obj.put("phone", data.getPhone());
                obj.put("source", sourceOf(data));
                array.put(obj);
            }
        } catch (JSONException e) {
            // On a JSONException, the accounts already added are still returned.
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Asks the server for the game's login ways; the callback gets code 0 and the whole reply
     * ({"result":{"code":0,"config":{...}}}), or the failure code and the reply or error text.
     */
    public void getLoginConfig(final SDKCallBack.Base1 callback) {
        // callback must not be null. It runs on whichever thread the observable emits on.
        LoginManager.getInstance().configLoginWay(SDKWrapper.getInstance().getContext())
                .subscribe(new Action1<LoginConfigResult>() {
                    @Override
                    public void call(LoginConfigResult result) {
                        callback.callback(result.getCode(), result.getJson());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A throwable without a message reaches the callback as the text "null",
                        // never as null.
                        callback.callback(-1, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    public String getLastLoginType() {
        return LoginManager.getInstance().getLastLoginType();
    }

    /**
     * The label of a login type, as the channel plug-ins registered it.
     */
    public String getTypeName(String type) {
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    /**
     * How a stored account logs in: "tyAccount" for an account with a phone, else "tyGuest"; ""
     * for an unknown id.
     */
    public String getTyUidSource(String uid) {
        LocalLoginDataWrapper data = find(uid);
        return data == null ? "" : sourceOf(data);
    }

    /**
     * A stored account is shown unless the configuration hides local accounts.
     */
    public boolean getTyUidDefaultVisibility(String uid) {
        // Only the exact string "true" hides accounts. "TRUE", "1" or a missing value leaves them
        // shown.
        return find(uid) != null && !"true".equals(SDKWrapper.getInstance().getStringData("hideLocalAccount"));
    }

    private LocalLoginDataWrapper find(String uid) {
        for (LocalLoginDataWrapper data : LocalDataManager.getIns().getLocalList()) {
            // Accounts with a null id never match, and a null uid matches nothing. With duplicate
            // ids the first one wins.
            if (data.getId() != null && data.getId().equals(uid)) {
                return data;
            }
        }
        return null;
    }

    private String sourceOf(LocalLoginDataWrapper data) {
        // A null or empty phone counts as a guest account.
        if (!TextUtils.isEmpty(data.getPhone())) {
            return "tyAccount";
        }
        return "tyGuest";
    }
}
