/*
 * Runs account login for the SDK: it fetches a login configuration from the server, falling back
 * to packaged string data, then chooses between a forced SDK, the last stored login type and
 * locally stored accounts, and runs a token, guest or third-party login. Third-party SDKs are
 * driven through EventBus events (THIRD_LOGIN, THIRD_LOGOUT, THIRD_SWITCH_ACCOUNT), and their
 * subscribers do the actual work. The singleton keeps the most recently parsed server LoginResult,
 * which every parse path overwrites and which logout and account switching read. The last login
 * type is kept in the package-named SharedPreferences under "login_type". init must run before
 * login or configLoginWay, because it assigns netMsgCenter. Successful logins are saved through
 * SDKWrapper and LocalDataManager before loginSuccess notifies the SDK login listener, failures go
 * through loginFailed, and most steps also send start, succ and fail tracking events tagged with a
 * login track id taken from extras.
 */
package com.alritra.gamesdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.network.QuerySMSSend;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton reached through getInstance, so every caller shares one login session held in the
 * instance fields below.
 */
public class LoginManager {
    /**
     * Separator that getLocalConfig uses to cut a suffix off each entry in the packaged SDK list.
     */
    private static final String LOGIN_TYPE_SPLIT = "_";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoginManager loginManager = null;
    /**
     * Stays null until init runs; configLoginWay dereferences it, so login before init cannot
     * work.
     */
    private LoginNetMsgCenter netMsgCenter = null;
    /**
     * The last server login reply parsed by any parse path. It is null before the first login and
     * is set back to null at the start of logout. logout treats null, a missing loginInfo or a
     * nonzero code as "not logged in", and switchAlritra reads loginInfo.mobile and userId from
     * it.
     */
    private LoginResult loginResult = null;

    /**
     * May return null, or a result whose code is nonzero when the last parse was a server refusal.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Lazy creation: the first call builds the instance and every later call returns that same
     * object.
     */
    public static LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Local account storage is initialised before the network center; both must be ready before
     * any login, switch or bind call.
     */
    public void init() {
        LocalDataManager.getIns().init();

        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
    }

    /**
     * Entry point for an automatic login. The server config is tried first. In onNext a null or
     * nonzero reply has already been mapped to null and is replaced by getLocalConfig. In every
     * branch singleEnable is copied into config.single and the config is stored in SDKWrapper
     * before configLogin runs, so switchAccount later finds a config. Nothing is returned; the
     * outcome reaches the SDK login listener.
     */
    public void login(final Context context, final boolean singleEnable) {
        configLoginWay(context)
                .map(new Func1<LoginConfigResult, LoginConfig>() {
                    @Override
                    public LoginConfig call(LoginConfigResult result) {
                        LoginConfig config = null;

                        // Only code 0 counts as a usable server config. Any other code, or a null
                        // result, maps to null so that onNext falls back to the local config.
                        if (result != null && result.getCode() == 0) {
                            config = result.loginConfig;
                        }

                        return config;
                    }
                })
                .subscribe(new Subscriber<LoginConfig>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.e(throwable.toString(), throwable);

                        // The local config is still built and stored on error, so later
                        // switchAccount calls have a config even when the request failed.
                        LoginConfig loginConfig = getLocalConfig();
                        loginConfig.single = singleEnable;

                        SDKWrapper.getInstance().setLoginConfig(loginConfig);

                        // A network error ends the attempt with code 6 and no login is tried. Any
                        // other error continues with the local config as though the server had
                        // answered with nothing.
                        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            loginFailed(6);
                        } else {
                            configLogin(context, loginConfig);
                        }
                    }

                    @Override
                    public void onNext(LoginConfig loginConfig) {
                        // Null here means the server reply was missing or carried a nonzero code.
                        if (loginConfig == null) {
                            loginConfig = getLocalConfig();
                        }

                        loginConfig.single = singleEnable;

                        SDKWrapper.getInstance().setLoginConfig(loginConfig);

                        configLogin(context, loginConfig);
                    }
                });
    }

    /**
     * Registers the label of each configured SDK with ThirdSDKManager, then picks the login path.
     * A non-empty forceLogin always wins over the stored type. Otherwise the stored type must pass
     * validateLoginType, and the five Alritra types resume from local data while any other valid
     * type is handed to thirdLogin. A stored type that fails validation ends in loginFailed with
     * code -1 and a message naming that type.
     */
    private void configLogin(Context context, LoginConfig loginConfig) {
        // Labels come from the config in use (server or local), so later label lookups by SDK name
        // see those values.
        if (loginConfig.sdks != null && loginConfig.sdks.size() > 0) {
            final int size = loginConfig.sdks.size();
            for (int i = 0; i < size; i++) {
                LoginConfig.SdkInfo info = loginConfig.sdks.get(i);
                ThirdSDKManager.getIns().putLoginLabel(info.name, info.label);
            }
        }

        // A forced SDK skips the stored type entirely, and thirdLogin also saves it as the new
        // last login type.
        if (!TextUtils.isEmpty(loginConfig.forceLogin)) {
            thirdLogin(context, loginConfig.forceLogin);
        } else {
            // Null when no type was ever saved, and the empty string after a logout with cleanSdk.
            // validateLoginType decides whether either counts as valid.
            final String last = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(last)) {
                // These five Alritra account types all restore the session from locally stored
                // accounts, not through a third-party SDK. Any new Alritra-side type needs adding
                // here as well, or it will be sent to thirdLogin.
                if (last.equalsIgnoreCase("tyAccount")
                        || last.equalsIgnoreCase("tyGuest")
                        || last.equalsIgnoreCase("tyOneKey")
                        || last.equalsIgnoreCase("tyId")
                        || last.equalsIgnoreCase("tyOld")) {
                    tyAutoLogin();
                } else {
                    thirdLogin(context, last);
                }
            } else {
                loginFailed("本地记录中上次使用的登录方式（" + last + "）无效");
            }
        }
    }

    /**
     * 从本地获取登录配置信息
     *
     * @return 本地登录配置
     */
    public LoginConfig getLocalConfig() {
        // Builds a LoginConfig from packaged string data. It is used when the server config
        // request fails or returns nothing. It throws NullPointerException when an entry in
        // alritra_login_sdk has no label in ThirdSDKManager, so every listed SDK must have a label
        // registered there.
        LoginConfig config = new LoginConfig();

        final String sdks = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        final String hideLocalAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        final String forceLoginSDK = SDKWrapper.getInstance().getForceLoginSDKName();
        final String tips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        final String hasAccount = SDKWrapper.getInstance().getStringData("alritra_passwd_login");
        final String lotteries = SDKWrapper.getInstance().getStringData("alritra_login_lotteries");

        // alritra_passwd_login is three-valued. "true" or "false" set account directly, and any
        // other value, including null, falls back to false for CP builds and true otherwise.
        if (hasAccount != null && hasAccount.equals("true")) {
            config.account = true;
        } else if (hasAccount != null && hasAccount.equals("false")) {
            config.account = false;
        } else {
            if (SDKWrapper.getInstance().isForCP()) {
                config.account = false;
            } else {
                config.account = true;
            }
        }
        // An empty or missing value enables lotteries. Otherwise Boolean.parseBoolean applies, so
        // only "true" in any letter case gives true; for example "yes" gives false.
        if (TextUtils.isEmpty(lotteries)) {
            config.lotteries = true;
        } else {
            config.lotteries = Boolean.parseBoolean(lotteries);
        }
        // Only the exact string "true" hides local accounts; any other value leaves local set to
        // true.
        if (hideLocalAccount.equals("true")) {
            config.local = false;
        } else {
            config.local = true;
        }

        // forceLogin and tips keep the LoginConfig defaults when the packaged value is empty.
        if (!TextUtils.isEmpty(forceLoginSDK)) {
            config.forceLogin = forceLoginSDK;
        }

        if (!TextUtils.isEmpty(tips)) {
            config.tips = tips;
        }

        // alritra_login_sdk is a comma-separated list in which each entry may carry a "_" suffix.
        // Only the part before the first "_" is used as the SDK name. For example "weixin_pay,qq"
        // gives names "weixin" and "qq".
        if (!TextUtils.isEmpty(sdks)) {
            final String[] sdkArray = sdks.split(",");
            config.sdks = new ArrayList<>();
            for (String sdk : sdkArray) {
                LoginConfig.SdkInfo sdkInfo = new LoginConfig.SdkInfo();
                if (sdk.contains(LOGIN_TYPE_SPLIT)) {
                    sdkInfo.name = sdk.split(LOGIN_TYPE_SPLIT)[0];
                } else {
                    sdkInfo.name = sdk;
                }
                sdkInfo.label = ThirdSDKManager.getIns().getSDKLabel(sdkInfo.name);
                // Every listed SDK must have a label, otherwise the whole config build aborts with
                // NullPointerException.
                if (TextUtils.isEmpty(sdkInfo.label)) {
                    throw new NullPointerException("sdk:" + sdkInfo.name + ".label == null");
                }
                // Entries built from local data are never marked as forced.
                sdkInfo.force = false;

                config.sdks.add(sdkInfo);
            }
        }

        return config;
    }

    /**
     * Joins the installed SDK names with commas, for example ["qq", "weixin"] gives "qq,weixin". A
     * null or empty list sends an empty string. The JSON reply is mapped to a LoginConfigResult.
     * No scheduler is applied here, so the threads are whatever netMsgCenter's observable uses.
     */
    public Observable<LoginConfigResult> configLoginWay(Context context) {
        StringBuilder sdks = new StringBuilder("");
        List<String> exists = ThirdSDKManager.getIns().getSdkNames();
        if (exists != null && exists.size() > 0) {
            for (String key : exists) {
                sdks.append(key).append(",");
            }
            // Removes only the comma left after the last name, so "qq,weixin," becomes
            // "qq,weixin".
            sdks.deleteCharAt(sdks.lastIndexOf(","));
        }
        return netMsgCenter.configLoginWay(context, sdks.toString())
                .map(new Func1<JSONObject, LoginConfigResult>() {
                    @Override
                    public LoginConfigResult call(JSONObject jsonObject) {
                        return new LoginConfigResult().parse(jsonObject);
                    }
                });
    }

    /**
     * Checks Realm on the io scheduler for any stored local login records. The result is handled
     * on the main thread. With records present it continues with alritraLogin. With none, CP builds
     * fail and other builds open the V3 account screen.
     */
    private void tyAutoLogin() {
          // The Realm query runs on the io scheduler and the answer is handled on the main thread.
          // The Realm instance is opened and closed inside this block on the io thread. The
          // emitted list is only checked for its size in onNext, and none of its fields are read
          // after realm.close().
          Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
              @Override
              public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                  Realm realm = Realm.getDefaultInstance();

                  RealmResults<LocalLoginData> localDatas = realm.allObjects(LocalLoginData.class);
                  // load() makes the query run synchronously so that size() below reflects the
                  // stored rows.
                  localDatas.load();
                  if (localDatas.size() > 0) {
                      subscriber.onNext(new ArrayList<>(localDatas));
                  } else {
                      subscriber.onNext(null);
                  }

                  // The Realm instance is closed after emitting, on the same thread that opened
                  // it.
                  realm.close();
              }
          }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
            @Override
            public void onCompleted() {
            }

              @Override
              public void onError(Throwable throwable) {
                  SDKLog.e(throwable.getLocalizedMessage(), throwable);

                  // A Realm error always opens the V3 account screen, including for CP builds,
                  // which in the empty case fail instead.
                  LoginManagerV3.getInstance().tyAccount();

              }

              @Override
              public void onNext(ArrayList<LocalLoginData> localLoginDatas) {
                  if (localLoginDatas != null && localLoginDatas.size() > 0) {
                      // Continues with SDKWrapper's context rather than the one passed to login,
                      // which is not carried into this method.
                      alritraLogin(SDKWrapper.getInstance().getContext());
                  } else {
                      if (SDKWrapper.getInstance().isForCP()) {
                          loginFailed("无本地数据，自动登录失败");
                      } else {
                          LoginManagerV3.getInstance().tyAccount();
                      }
                  }
              }
          });
    }

    /**
     * Clears the SNS callback hook first, so that a failure during this login is reported through
     * the regular login listener in loginFailed rather than through getSnsInfoFailed. The type is
     * always saved and the extras start empty.
     */
    public boolean thirdLogin(Context context, String sdkName) {
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        return thirdLogin(context, sdkName, true, new HashMap<String, String>());
    }

    /**
     * Only validates and publishes. The THIRD_LOGIN subscriber performs the login and reports
     * through eventData.login, the current SDK login listener. When saveSdk is true the type is
     * stored before publishing, so it stays the last login type even if the third-party login
     * later fails. The return value only reports whether the type was valid.
     */
    public boolean thirdLogin(Context context, String sdkName, boolean saveSdk, HashMap<String, String> extra) {
        boolean valid = ThirdSDKManager.getIns().validateLoginType(sdkName);

        if (valid) {
            if (saveSdk) {
                saveLoginType(sdkName);
            }

            LoginEventData.Login eventData = new LoginEventData.Login();
            eventData.login = SDKCallBacks.getIns().getLoginListener();
            eventData.sdkName = sdkName;
            eventData.context = context;
            eventData.extras = extra;

            // Publishing is the last step, so the event carries the fully filled login data
            // including the extras map supplied by the caller.
            EventBus.publish("THIRD_LOGIN", eventData);

            SDKLog.i("third SDK Login:[" + sdkName + "]");
        } else {
            SDKLog.e("本包不存在SDK:" + sdkName);
        }
        return valid;
    }

    /**
     * Opens the bind-mobile screen so that it can be finished and has no account id.
     */
    public void showBindActivity() {
        showBindActivity(true, null);
    }

    /**
     * Forwards canFinish and bindId unchanged to AlriTraBindMobAct; the mobile-less switchAlritra
     * path passes the current userId, and the V3 one-key bind failure passes false with the
     * account id.
     */
    public void showBindActivity(boolean canFinish, String bindId) {
        AlriTraBindMobAct.start(SDKWrapper.getInstance().getContext(), canFinish, bindId);
    }

    /**
     * Logs out the current account. When nothing is logged in it shows a toast and calls
     * loginFailed(7); in light mode that reaches the game callback with code 7, otherwise it is
     * only tracked and the login-ways screen opens. When logged in, the shared result is cleared
     * at once and the local logout runs asynchronously. Its callback clears SDKWrapper's login
     * info, optionally forgets the login type, notifies the listener with code 4, shows the login
     * ways unless in light mode, and finally publishes THIRD_LOGOUT for the previous type.
     */
    public void logout(final boolean cleanSdk) {
        if (loginResult == null || loginResult.loginInfo == null || loginResult.getCode() != 0) {
            SDKToast.Toast("账号未登录!");
            loginFailed(7, "账号未登录!");

            return;
        }
        // Cleared before the asynchronous local logout, so a second logout call made meanwhile
        // already takes the "not logged in" branch above.
        loginResult = null;

        LocalDataManager.getIns().logout(new SDKCallBack.Base() {
            @Override
            public void callback(int code) {
                // Read before saveLoginType("") below, so the tracking event and THIRD_LOGOUT
                // still name the type that was just logged out.
                String loginType = getLastLoginType();

                SDKWrapper.getInstance().getUid();
                SDKWrapper.getInstance().clearLoginInfo();
                // An empty type is stored without a report log. The next configLogin then reads ""
                // and sends it through validateLoginType.
                if (cleanSdk) {
                    saveLoginType("");
                }

                // Code 4 tells the game's listener that the account logged out. The code passed to
                // this callback by LocalDataManager is not checked.
                SDKCallBacks.getIns().getLoginListener().callback(4, null);

                if (!SDKWrapper.getInstance().isLightMode()) {
                    LoginManager.getInstance().showLoginWays();
                }

                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", loginType)
                                .append("sdk_event_tips", "")
                );

                // A third-party logout failure is only logged. The Alritra side is already logged
                // out at this point, so nothing is rolled back.
                try {
                    // Validation uses the type read before it may have been cleared, so
                    // THIRD_LOGOUT is published even when cleanSdk erased the stored value.
                    boolean valid = ThirdSDKManager.getIns().validateLoginType(loginType);

                    if (valid) {
                        EventBus.publish("THIRD_LOGOUT", loginType);

                        SDKLog.i("third SDK Logout:[" + loginType + "]");
                    } else {
                        SDKLog.e("本包不存在此退出方式:" + loginType);
                    }
                } catch (Exception e) {
                    SDKLog.e("渠道退出登录 error = " + e.getMessage());
                }
            }
        });

    }

    /**
     * Picks which account switcher to use. With a login config, forceLogin is used, then the last
     * login type, then the Alritra switcher as the final fallback. Without a config, only light mode
     * can switch, and only with a valid last type.
     */
    public void switchAccount() {
        SDKLog.i("switchAccount()");

        LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
        if (loginConfig != null) {
            // forceLogin may be null or empty; whether that counts as valid is left to
            // validateLoginType, and a rejected value is replaced by the stored type.
            String forceLogin = loginConfig.forceLogin;
            if (!ThirdSDKManager.getIns().validateLoginType(forceLogin)) {
                forceLogin = getLastLoginType();
            }

            if (!ThirdSDKManager.getIns().validateLoginType(forceLogin)) {
                switchAlritra();
            } else {
                // A fresh event object is passed; the private overload fills in the listener and
                // the SDK name.
                switchAccount(forceLogin, new LoginEventData.Login());
            }
        } else if (SDKWrapper.getInstance().isLightMode()) {
            String loginType = getLastLoginType();

            if (ThirdSDKManager.getIns().validateLoginType(loginType)) {
                switchAccount(loginType, new LoginEventData.Login());
            } else {
                // Light mode without a config and with a rejected stored type fails with code -1
                // and a message naming the type.
                loginFailed("登录方式错误:[" + loginType + "]");
            }
        } else {
            // Outside light mode a missing config means login never stored one, and the switch
            // fails with code -1.
            loginFailed("登录配置异常");
        }
    }

    /**
     * Publishes THIRD_SWITCH_ACCOUNT for the given SDK; the subscriber does the switching. A null
     * eventData is replaced, and the listener is always overwritten with the current SDK login
     * listener. The final log line only means the event was published.
     */
    private void switchAccount(String sdkName, LoginEventData.Login eventData) {
        SDKLog.i("switchAccount(" + sdkName + ")");

        if (eventData == null) {
            eventData = new LoginEventData.Login();
        }

        eventData.login = SDKCallBacks.getIns().getLoginListener();
        eventData.sdkName = sdkName;

        EventBus.publish("THIRD_SWITCH_ACCOUNT", eventData);
        SDKLog.i("switchAccount end:[" + sdkName + "]");
    }

    /**
     * Picks the screen for switching an Alritra account. Not logged in opens the account switcher.
     * Logged in with exactly one stored account: without a mobile number on the current login the
     * bind screen opens for the current userId, with a mobile number the logout screen opens for
     * the stored account. More than one stored account opens the switcher, and none fails with
     * code -1. Example: logged in, one stored entry, empty mobile, so AlriTraBindMobAct starts
     * with canFinish true and the current userId.
     */
    public void switchAlritra() {
        SDKLog.i("switchAlritra");

        if (loginResult == null || loginResult.loginInfo == null) {
            AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
        } else {
            if (LocalDataManager.getIns().getLocalList() != null && LocalDataManager.getIns().getLocalList().size() > 0) {
                if (LocalDataManager.getIns().getLocalList().size() == 1) {
                    LocalLoginDataWrapper data = LocalDataManager.getIns().getLocalList().get(0);
                    // The mobile check reads the current server login result, while the screen
                    // chosen in the else branch is given the single locally stored account.
                    if (TextUtils.isEmpty(loginResult.loginInfo.mobile)) {
                        showBindActivity(true, loginResult.loginInfo.userId);
                    } else {
                        AlriTraLogoutAct.start(SDKWrapper.getInstance().getContext(), data);
                    }
                } else {
                    AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
                }
            } else {
                loginFailed("无本地数据，切换途游账号失败");
            }
        }
    }

    /**
     * Shows a toast, then either reopens the bind screen for this id that cannot be finished (V3),
     * or publishes NET_ONEKEY_BIND_FAILED with the id for whichever subscriber handles it.
     */
    public void onekeyBindFailed(String id, boolean forV3) {
        SDKToast.Toast("一键绑定失败!");

        if (forV3) {
            showBindActivity(false, id);
        } else {
            EventBus.publish("NET_ONEKEY_BIND_FAILED", id);
        }
    }

    /**
     * In light mode with a stored token, tries a silent token login before showing any screen. A
     * code 0 reply goes through parseLoginResult, a refusal shows the server's info and opens the
     * phone login screen, and a network error fails with code 6. In every other case the phone
     * login screen opens at once. The token comes from the last stored login, while the screen is
     * given the dataWrapper argument, which onekeyLogin passes as null.
     */
    public void showMobileLogin(final LocalLoginDataWrapper dataWrapper) {
        if (SDKWrapper.getInstance().isLightMode()) {
            final LocalLoginDataWrapper data = LocalDataManager.getIns().getLastLoginInfo();
            if (data != null && !TextUtils.isEmpty(data.getToken())) {
                getTokenLoginObservable(SDKWrapper.getInstance().getContext(), data.getToken())
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                                    loginFailed(6);
                                } else {
                                    AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
                                }
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                // This parse is only used to read the code; parseLoginResult
                                // parses the same JSON again and stores it in the shared result.
                                LoginResult result = new LoginResult().parse(jsonObject);
                                SDKLog.i("JSON", "code " + result.getCode());
                                if (result.getCode() == 0) {
                                    parseLoginResult(SDKWrapper.getInstance().getContext(), jsonObject.toString(), data.getToken());
                                } else {
                                    SDKToast.Toast(result.getInfo());

                                    AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
                                }
                            }
                        });
            } else {
                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
            }
        } else {
            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
        }

    }

    /**
     * Opens the phone login screen with its boolean flag set; this is the screen shown when a
     * one-key SMS login fails.
     */
    public void showMobileLoginWithOutPwd(Context context) {
        AlriTraLoginAct.start(context, true);
    }

    /**
     * Opens the password login screen, given the stored account data or null.
     */
    public void showPwdLogin(Context context, LocalLoginDataWrapper data) {
        AlriTraPwdLoginAct.start(context, data);
    }

    /**
     * Stores the type and, for a non-empty type, sends report log "3" with it. Storing "" clears
     * the type without reporting. updateLoginType stores without ever reporting.
     */
    public void saveLoginType(String loginType) {
        updateLoginType(loginType);
        if (!TextUtils.isEmpty(loginType)) {
            LogManager.getInstance().reportLog("3", loginType);
        }
    }

    public void updateLoginType(String loginType) {
        Context context = SDKWrapper.getInstance().getContext();

        // apply() writes to disk in the background, but SharedPreferences updates its in-memory
        // copy at once, so getLastLoginType right after returns the new value.
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("login_type", loginType);
        editor.apply();
    }

    /**
     * Returns null when no type was ever stored and "" after a logout with cleanSdk; callers must
     * handle both.
     */
    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return save.getString("login_type", null);
    }

    /**
     * Records "tySingle" as the last type, notifies the listener with code 3 and an empty message,
     * then closes every SDK activity. "tySingle" is not one of the five types configLogin resumes
     * from local data, so on the next automatic login it goes through validateLoginType and, if
     * valid, thirdLogin.
     */
    public void singleLogin() {
        saveLoginType("tySingle");

        SDKCallBacks.getIns().getLoginListener().callback(3, "");

        ActivityStack.getInstance().finishAll();
    }

    /**
     * Chooses how a Alritra auto-login goes on. Without the tyGuestPro SDK, the last type is kept
     * only when it is tyOneKey; anything else is stored as tyId before the local-token login. With
     * tyGuestPro, an empty, tyGuestPro or unknown last type uses the local-token login, and any
     * other installed type goes back through the third-party login.
     */
    public void alritraLogin(Context context) {
        List<String> exists = ThirdSDKManager.getIns().getSdkNames();
        // A null SDK name list fails with code -1 and a configuration message; an empty list
        // counts as one without tyGuestPro.
        if (exists != null) {
            if (!exists.contains("tyGuestPro")) {
                String lastLogin = getLastLoginType();

                boolean validate = false;
                // For example a stored "tyAccount", "tyGuest" or null becomes "tyId", and a stored
                // "TYONEKEY" is kept because the match ignores letter case.
                if (!TextUtils.isEmpty(lastLogin)) {
                    if ("tyOneKey".equalsIgnoreCase(lastLogin)
                            || "tyOneKey".equalsIgnoreCase(lastLogin)
                            || "tyOneKey".equalsIgnoreCase(lastLogin)) {
                        validate = true;
                    }
                }

                if (!validate) {
                    lastLogin = "tyId";
                }

                // Every call here stores a non-empty type, so report log "3" is always sent before
                // the token login.
                saveLoginType(lastLogin);
                loginByLocalData(context);
            } else {
                String lastLogin = getLastLoginType();

                // For example, with tyGuestPro installed, a stored "qq" that is in the list goes
                // back through SDKAPI's thirdLogin, while a stored "weixin" that is not installed
                // is replaced by "tyGuestPro" before the local-token login.
                if (TextUtils.isEmpty(lastLogin) || lastLogin.equals("tyGuestPro") || !exists.contains(lastLogin)) {
                    saveLoginType("tyGuestPro");
                    loginByLocalData(context);
                } else {
                    // The stored type is left as it is; SDKAPI performs the third-party login.
                    SDKAPI.getIns().thirdLogin(context, lastLogin);
                }
            }
        } else {
            loginFailed("三方SDK配置错误");
        }
    }

    /**
     * Logs in with the token of the last stored account. A stored account with an empty token
     * fails with code -1, and when no account is stored at all the login is handed to SDKAPI as
     * the "tyGuest" third-party type.
     */
    public void loginByLocalData(Context context) {
        LocalLoginDataWrapper data = LocalDataManager.getIns().getLastLoginInfo();
        if (data != null) {
            if (!TextUtils.isEmpty(data.getToken())) {
                loginByToken(context, data.getToken());
            } else {
                loginFailed("本地用户数据的Token为空");
            }
        } else {
            SDKAPI.getIns().thirdLogin(context, "tyGuest");
        }
    }

    /**
     * Guest login without event data. create_user is "1" only when the create_user setting is
     * exactly "false", otherwise it is empty. createUserConfig is only logged, and the same key is
     * read again into reUse. A reply with code 2 fails with 10002, any other nonzero code only
     * shows the server's info as a toast with no callback, and code 0 publishes
     * REGISTER_SUCCESS_DATA with the raw reply before logging in with the returned token.
     */
    public void guestLogin(Context context) {
        String create_user = "";
        String createUserConfig = ThirdSDKManager.getString("create_user");
        SDKLog.i("=====create_user=====" + createUserConfig);
        String guestInfo = LocalDataManager.getIns().getLocalGuest();
        String reUse = ThirdSDKManager.getString("create_user");
        if (reUse.equals("false")) {
            create_user = "1";
        } else {
            create_user = "";
        }
        SDKLog.i("SDK=====>guest info" + guestInfo);
        LoginNetMsgCenter.getInstance()
                .loginGuest(context, guestInfo, create_user)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.e(throwable.getLocalizedMessage(), throwable);

                        // A network error fails with code 6; anything else fails with -1 and the
                        // guest-failure message.
                        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            loginFailed(6);
                        } else {
                            loginFailed("游客登录失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult tokenResult = new TokenResult().parse(jsonObject);
                        SDKLog.i("=====onNext====");
                        SDKLog.i("=====tokenResult====" + tokenResult.getCode());
                        if (tokenResult.getCode() == 2) {
                            loginFailed(10002, tokenResult.getInfo());
                        } else if (tokenResult.getCode() != 0) {
                            SDKToast.Toast(tokenResult.getInfo());
                        } else {
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            loginByToken(context, tokenResult.token);

                        }
                    }
                });
    }

    /**
     * Guest login carrying the caller's event data. It reads the track id from login.extras and,
     * when extras exist, writes the track id and "tyGuest" as the channel type back into that same
     * map, so the caller's map changes. Start, success and fail events are tracked around the
     * request. Failures pass login along so loginFailed can report its sdkName and track id.
     * Success continues with the three-argument loginByToken, which reuses the same extras.
     */
    public void guestLogin(Context context, final LoginEventData.Login login) {
        String sdk_login_track_id = "";
        if (login != null && login.extras != null) {
            // An empty track id in extras is treated like a missing one and becomes "".
            if (!TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
                sdk_login_track_id = login.extras.get("sdk_login_track_id");
            }
        }
        String create_user = "";
        String createUserConfig = ThirdSDKManager.getString("create_user");
        SDKLog.i("=====create_user=====" + createUserConfig);
        String guestInfo = LocalDataManager.getIns().getLocalGuest();
        String reUse = ThirdSDKManager.getString("create_user");
        if (reUse.equals("false")) {
            create_user = "1";
        } else {
            create_user = "";
        }
        SDKLog.i("SDK=====>guest info" + guestInfo);

        HashMap<String, String> hashMap;
        if (login != null && login.extras != null) {
            hashMap = login.extras;
        } else {
            hashMap = new HashMap<>();
        }
        // When the caller supplied extras, these puts change that map, and the later token login
        // reads the same entries from it.
        hashMap.put("sdk_login_track_id", sdk_login_track_id);
        hashMap.put("sdk_c_login_channel_type", "tyGuest");
        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_login_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", "tyGuest")
                        .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                        .append("sdk_login_track_id", sdk_login_track_id)
                        .append("sdk_event_type", "normal")
        );
        // Copied into a final local so the anonymous subscriber below can read it.
        final String finalTack_track_id = sdk_login_track_id;
        LoginNetMsgCenter.getInstance()
                .loginGuest(context, guestInfo, create_user, hashMap)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", "tyGuest")
                                        .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                                        .append("sdk_login_track_id", finalTack_track_id)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", throwable.getMessage())
                        );
                        SDKLog.e(throwable.getLocalizedMessage(), throwable);
                        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            loginFailed(6, null, login);
                        } else {
                            loginFailed(-1, "游客登录失败", login);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult tokenResult = new TokenResult().parse(jsonObject);
                        SDKLog.i("=====onNext====");
                        SDKLog.i("=====tokenResult====" + tokenResult.getCode());
                        // Every nonzero code is tracked as a server failure before it is split
                        // into code 2 and the rest.
                        if (tokenResult.getCode() != 0) {

                            GASDKMnanger.getGASDK().track(
                                    EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                                            .append("sdk_login_track_id", finalTack_track_id)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", tokenResult.getInfo())
                                            .append("sdk_error_code", String.valueOf(tokenResult.getCode()))
                            );
                            // Code 2 is reported as 10002; in light mode loginFailed turns 10002
                            // into 2 before the callback. Other nonzero codes only show a toast,
                            // with no callback.
                            if (tokenResult.getCode() == 2) {
                                loginFailed(10002, tokenResult.getInfo(), login);
                            } else {
                                SDKToast.Toast(tokenResult.getInfo());
                            }
                        } else {
                            GASDKMnanger.getGASDK().track(
                                    EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                                            .append("sdk_login_track_id", finalTack_track_id)
                                            .append("sdk_event_type", "normal")
                            );
                            // The raw reply is published before the token login so subscribers
                            // receive the guest registration data even if the token login fails.
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            loginByToken(context, tokenResult.token, login);

                        }
                    }
                });
    }

    /**
     * Token login with an extras map that only holds an empty track id.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sdk_login_track_id", "");
        return getTokenLoginObservable(context, token, hashMap);
    }


    /**
     * Subscribes on io and delivers on the main thread, so every token-login caller handles the
     * reply on the main thread.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token, HashMap<String, String> extra) {
        return LoginNetMsgCenter.getInstance()
                .loginByToken(context, token, extra)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Token login for callers that bring their own callback. Errors are tracked and reported to
     * the callback as code 1 with one of two fixed messages, chosen by whether SDKWrapper treats
     * the error as a network error. A non-null reply is tracked as server success or failure by
     * its code and then passed to parseLoginResultBySnsInfo: on success the SDK login listener is
     * notified through loginSuccess and this callback is not called, on refusal the callback
     * receives code 1. A null reply gives code 1 with "result json is null!".
     */
    public void loginByToken(final String token, final SDKCallBack.Login callback, final HashMap<String, String> extra) {
        String finalTack_track_id = "";
        if (extra != null && extra.containsKey("sdk_login_track_id") && null != extra.get("sdk_login_track_id")) {
            finalTack_track_id = extra.get("sdk_login_track_id");
        }
        // The method name read from the current stack trace is sent as sdk_interface_type in every
        // event of this call.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_login_by_token_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", finalTack_track_id)
                        .append("sdk_event_type", "normal")
        );
        final String finalTack_track_id1 = finalTack_track_id;
        this.getTokenLoginObservable(SDKWrapper.getInstance().getContext(), token, extra).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_by_token_by_sdkserver_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_error_code", "defualt_params")
                                .append("sdk_error_msg", throwable.getMessage())
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", finalTack_track_id1)
                                .append("sdk_event_type", "abnormal")
                );
                String errorTips;
                if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                    errorTips = "网络异常，请稍后再试";
                } else {
                    errorTips = "登录失败，请稍后再试";
                }
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_by_token_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_error_msg", errorTips)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", finalTack_track_id1)
                                .append("sdk_event_type", "abnormal")
                );
                // Failures always reach the callback with code 1, whatever the cause; only the
                // message tells a network error from other errors.
                callback.callback(1, errorTips);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("loginByToken success：" + toString());
                if (jsonObject != null) {
                    LoginResult loginResult = new LoginResult().parse(jsonObject);
                    int code = loginResult.getCode();
                    if (code == 0) {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_token_by_sdkserver_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", finalTack_track_id1)
                                        .append("sdk_event_type", "normal")
                        );
                    } else {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_token_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_error_msg", loginResult.getInfo())
                                        .append("sdk_error_code", String.valueOf(code))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", finalTack_track_id1)
                                        .append("sdk_event_type", "abnormal")
                        );

                    }


                    // With a null callback the reply is only tracked: it is never parsed, so
                    // neither the shared result nor local storage changes.
                    if (callback != null) {
                        parseLoginResultBySnsInfo(jsonObject.toString(), callback, extra);
                    }


                } else {
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_login_by_token_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_error_code", "defualt_params")
                                    .append("sdk_error_msg", "result json is null!")
                                    .append("sdk_interface_type", methodName)
                                    .append("sdk_login_track_id", finalTack_track_id1)
                                    .append("sdk_event_type", "abnormal")
                    );
                    if (callback != null) {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_token_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_error_msg", "result json is null!")
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", finalTack_track_id1)
                                        .append("sdk_event_type", "abnormal")
                        );

                        callback.callback(1, "result json is null!");
                    }
                }

            }
        });


    }

    /**
     * Plain token login without event data. A network error fails with code 6 and any other error
     * with -1. A null reply is ignored with no callback. The token is passed on so that a code 17
     * reply can try old-account recovery in tokenInvalidate.
     */
    public void loginByToken(Context context, String token) {
        getTokenLoginObservable(context, token)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            loginFailed(6);
                        } else {
                            loginFailed("用户Token鉴定失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // the reply carries the token and password; parseLoginResult logs a failure's code
                            SDKLog.i("JSON", "token login reply");
                            parseLoginResult(context, jsonObject.toString(), token);
                        }
                    }
                });
    }

    /**
     * Token login carrying event data. The track id is read from login.extras, and the channel
     * type and track id are written back into that same map when it exists. The request is tracked
     * as start, then as server success or failure by the reply's code. The shared result is set
     * from the reply before the second parseLoginResult overload re-parses it, so that overload
     * decides success or failure. A network error fails with code 6 without login, so that failure
     * event carries no channel type or track id.
     */
    public void loginByToken(final Context context, final String token, final LoginEventData.Login login) {

        String finalTack_track_id = "";
        if (login != null && login.extras != null) {
            if (!TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
                finalTack_track_id = login.extras.get("sdk_login_track_id");
            }
        }
        String loginType = "";
        if (login != null) {
            loginType = login.sdkName;
        }
        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_login_by_token_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", loginType)
                        .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(loginType))
                        .append("sdk_login_track_id", finalTack_track_id)
                        .append("sdk_event_type", "normal")
        );
        final String finalTack_track_id1 = finalTack_track_id;
        HashMap<String, String> hashMap;
        if (login == null || login.extras == null) {
            hashMap = new HashMap<>();
        } else {
            hashMap = login.extras;
        }

        // These puts change the caller's extras map when one exists; a login without extras gets a
        // new map.
        hashMap.put("sdk_c_login_channel_type", loginType);
        hashMap.put("sdk_login_track_id", finalTack_track_id);
        final String finalLoginType = loginType;
        getTokenLoginObservable(context, token, hashMap)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_token_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", finalLoginType)
                                        .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(finalLoginType))
                                        .append("sdk_login_track_id", finalTack_track_id1)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", throwable.getMessage())
                        );
                        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            loginFailed(6);
                        } else {
                            loginFailed(-1, "用户Token鉴定失败", login);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // Sets the shared field right away; parseLoginResult below overwrites
                            // it with a fresh parse of the same JSON.
                            loginResult = new LoginResult().parse(jsonObject);
                            int resultCode = loginResult.getCode();
                            if (resultCode == 0) {
                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_login_by_token_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", finalLoginType)
                                                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(finalLoginType))
                                                .append("sdk_login_track_id", finalTack_track_id1)
                                                .append("sdk_event_type", "normal")

                                );

                            } else {
                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_login_by_token_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", finalLoginType)
                                                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(finalLoginType))
                                                .append("sdk_login_track_id", finalTack_track_id1)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", loginResult.getInfo())
                                                .append("sdk_error_code", String.valueOf(resultCode))

                                );
                            }
                            SDKLog.i("JSON", "code " + resultCode);
                            parseLoginResult(context, jsonObject.toString(), token, login);
                        }
                    }
                });
    }

    /**
     * Runs after a code 17 reply. Recovery is only tried for a stored account found by this token
     * that is marked as old data and has both an id and a password; any other case fails with code
     * -1 and a message naming the reason. An empty token does nothing, so no callback follows.
     */
    private void tokenInvalidate(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            LocalLoginDataWrapper dataWrapper = LocalDataManager.getIns().getUserInfoWrapperByToken(token);
            if (dataWrapper != null) {
                if (dataWrapper.isOldData()) {
                    if (TextUtils.isEmpty(dataWrapper.getId()) || TextUtils.isEmpty(dataWrapper.getPwd())) {
                        loginFailed("没有能够尝试登录的老账号数据");
                    } else {
                        tryLoginAgainWithOldData(context, dataWrapper);
                    }
                } else {
                    loginFailed("不是老账号");
                }
            } else {
                loginFailed("本地数据没有找到与此token匹配的账号信息");
            }
        }
    }

    /**
     * Sends the stored phone, id and password of the old account. The reply goes through
     * parseTokenResult, where code 0 starts a fresh token login with the new token, and errors
     * fail with code 6 or with -1 and a message.
     */
    private void tryLoginAgainWithOldData(final Context context, final LocalLoginDataWrapper dataWrapper) {
        LoginNetMsgCenter.getInstance()
                .requestBindTyIDCode(context, dataWrapper.getPhone(), dataWrapper.getId(), dataWrapper.getPwd())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.e(throwable.getLocalizedMessage(), throwable);

                        if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            loginFailed(6);
                        } else {
                            loginFailed("使用老账号ID和密码登录失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        parseTokenResult(jsonObject, context);
                    }
                });
    }

    /**
     * Code 0 continues with the plain loginByToken and the returned token; any other code only
     * shows the server's info as a toast, with no callback.
     */
    private void parseTokenResult(JSONObject jsonObject, Context context) {
        TokenResult tokenResult = new TokenResult().parse(jsonObject);
        switch (tokenResult.getCode()) {
            case 0:
                loginByToken(context, tokenResult.token);
                break;
            default:
                SDKToast.Toast(tokenResult.getInfo());
                break;
        }
    }


    /**
     * Parses a login reply for SNS and token-callback callers and stores it as the shared result.
     * Code 0 saves it to SDKWrapper and local storage, tracks sdk_c_login_succ when a channel type
     * is known and sdk_c_login_by_token_succ otherwise, calls loginSuccess and closes all SDK
     * activities. Any other code shows a toast. Codes 30003 to 30013 go to loginFailed and
     * therefore to the SDK listener or SNS hook, never to callBack. All other codes call callBack
     * with 1, and codes 17 and 19 replace the server's text with fixed messages.
     */
    public void parseLoginResultBySnsInfo(String snsLoginResult, SDKCallBack.Login callBack, HashMap extra) {
        loginResult = new LoginResult().parse(snsLoginResult);

        String finalTack_track_id = "";
        if (extra != null && extra.containsKey("sdk_login_track_id") && null != extra.get("sdk_login_track_id")) {
            finalTack_track_id = (String) extra.get("sdk_login_track_id");
        }
        String method = Thread.currentThread().getStackTrace()[2].getMethodName();

        int resultCode = loginResult.getCode();
        if (resultCode == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);

            String sdkName = "";

            // sdkName is taken only when the map holds sdk_login_channel_type and a non-null
            // sdk_login_track_id; otherwise it stays empty and the token-success event is tracked.
            // loginBySnsInfo always puts both keys.
            if (extra != null && extra.containsKey("sdk_login_channel_type") && null != extra.get("sdk_login_track_id")) {
                sdkName = (String) extra.get("sdk_login_channel_type");
            }

            if (TextUtils.isEmpty(sdkName)) {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_by_token_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_interface_type", method)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "normal")
                );
            } else {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(sdkName))
                                .append("sdk_login_channel_type", sdkName)
                                .append("sdk_interface_type", method)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "normal")
                );

            }
            if (!TextUtils.isEmpty(finalTack_track_id)) {
                // The global login track id is only set for a non-empty id; an empty one does not
                // overwrite it here.
                SDKParamsBuilder.setLoginTrackId(finalTack_track_id);
            }

            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            SDKToast.Toast(loginResult.getInfo());

            SDKLog.i("======" + resultCode + loginResult.getInfo());
            // Inclusive range; for example 30005 calls loginFailed(30005, info) and no
            // sdk_c_login_by_token_fail event is tracked, while 30014 takes the callBack path.
            if (resultCode >= 30003 && resultCode <= 30013) {
                loginFailed(resultCode, loginResult.getInfo());
            } else {
                String errorMsg = loginResult.getInfo();
                switch (resultCode) {
                    case 17:
                        errorMsg = "token失效";
                        callBack.callback(1, errorMsg);
                        break;
                    case 19:
                        errorMsg = "请修改密码后再登录";
                        callBack.callback(1, errorMsg);
                        break;
                    default:
                        callBack.callback(1, errorMsg);
                        break;
                }

                // The failure event always records error code 1, matching the code given to
                // callBack, rather than the server's code.
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_by_token_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_error_msg", errorMsg)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_interface_type", method)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "abnormal")
                );
            }
        }

    }

    /**
     * Parses a login reply for the automatic login flows. It first tracks sdk_c_verify with a
     * method name and line number read from the stack trace. Code 0 saves the result to SDKWrapper
     * and local storage, notifies the listener and closes all SDK activities. Other codes show the
     * server's info except for the ysdk case below. Codes 30003 to 30013 pass their own code to
     * loginFailed, 17 tries old-account recovery with this token, 19 offers a password change, and
     * anything else fails with code 2.
     */
    public void parseLoginResult(Context context, String jsonString, String token) {
        GASDKMnanger.getGASDK().track(
                "sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()))

        );
        loginResult = new LoginResult().parse(jsonString);

        int resultCode = loginResult.getCode();
        if (resultCode == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);

            loginSuccess(loginResult);

            ActivityStack.getInstance().finishAll();
        } else {
            // alritra_all_sdk comes from ThirdSDKManager's string config; when it is empty the
            // toast is always shown.
            String allSDK = ThirdSDKManager.getString("alritra_all_sdk");
            // ysdk 的参数校验失败不提示
            if (TextUtils.isEmpty(allSDK) || !allSDK.contains("ysdk") || !"参数校验失败".equals(loginResult.getInfo())) {
                SDKToast.Toast(loginResult.getInfo());
            }

            SDKLog.i("======" + resultCode + loginResult.getInfo());
            // Inclusive range; for example 30010 calls loginFailed(30010, info), while 17 and 19
            // fall to the switch below.
            if (resultCode >= 30003 && resultCode <= 30013) {
                loginFailed(resultCode, loginResult.getInfo());
            } else {
                switch (resultCode) {
                    case 17:
                        tokenInvalidate(context, token);
                        break;
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    default:
                        loginFailed(2, loginResult.getInfo());
                        break;
                }
            }

        }
    }

    /**
     * Same decisions as the overload above, without sdk_c_verify tracking and with event data. On
     * success it tracks sdk_c_login_succ using login's sdkName and track id, both empty when login
     * is null, and sets the global track id when one is present. The 30003 to 30013 range and the
     * default case pass login to loginFailed so its failure event carries the channel and track
     * id.
     */
    public void parseLoginResult(Context context, String jsonString, final String token, final LoginEventData.Login login) {
        loginResult = new LoginResult().parse(jsonString);

        int resultCode = loginResult.getCode();
        if (resultCode == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);
            String sdkName = "";
            if (login != null) {
                sdkName = login.sdkName;
            }
            String finalTack_track_id = "";
            if (login != null && login.extras != null) {
                // An empty track id counts as missing, so neither the event nor the global track
                // id is given one.
                if (login.extras.containsKey("sdk_login_track_id") && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
                    finalTack_track_id = login.extras.get("sdk_login_track_id");
                }
            }
            String method = Thread.currentThread().getStackTrace()[2].getMethodName();
            GASDKMnanger.getGASDK().track(
                    EventType.LOGIN,
                    "sdk_c_login_succ",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(sdkName))
                            .append("sdk_login_channel_type", sdkName)
                            .append("sdk_interface_type", method)
                            .append("sdk_login_track_id", finalTack_track_id)
                            .append("sdk_event_type", "normal")
            );
            if (!TextUtils.isEmpty(finalTack_track_id)) {
                SDKParamsBuilder.setLoginTrackId(finalTack_track_id);
            }

            loginSuccess(loginResult);

            ActivityStack.getInstance().finishAll();
        } else {
            SDKToast.Toast(loginResult.getInfo());

            SDKLog.i("======" + resultCode + loginResult.getInfo());
            if (resultCode >= 30003 && resultCode <= 30013) {
                loginFailed(resultCode, loginResult.getInfo(), login);
            } else {
                switch (resultCode) {
                    case 17:
                        tokenInvalidate(context, token);
                        break;
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    default:
                        loginFailed(2, loginResult.getInfo(), login);
                        break;
                }
            }

        }
    }

    /**
     * Shows a two-button dialog with the server's info. Button 0 opens the reset-password screen
     * without ending the login. Button 1 fails with code 2. Closing the dialog also fails with
     * code 2. The dialog is dismissed after either button; onClose does not dismiss it here.
     */
    private void recommendChangPassword(final Context context, LoginResult loginResult) {
        DialogFactory.createTwoButtonsDialog(context, "提示", loginResult.getInfo(), "确定", "取消", new SDKDialog.Two() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                switch (which) {
                    case 0:
                        AlriTraResetPwdAct.start(context);
                        break;
                    case 1:
                        loginFailed(2);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }

            @Override
            public void onClose() {
                loginFailed(2);
            }
        });
    }

    /**
     * Parses a V3 login reply and stores it as the shared result. Code 0 saves it to SDKWrapper
     * and local storage and returns a wrapper read from the saved local record; any other code
     * returns null and saves nothing. No listener is notified here, and the caller reports success
     * later through loginSuccessV3.
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String jsonResult) {
        loginResult = new LoginResult().parse(jsonResult);

        LocalLoginDataWrapper dataWrapper = null;
        if (loginResult != null && loginResult.getCode() == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalLoginData data = LocalDataManager.getIns().saveLoginInfo(loginResult);
            dataWrapper = new LocalLoginDataWrapper();
            dataWrapper.read(data);
        }

        return dataWrapper;
    }

    /**
     * Reports whichever result was parsed last and closes all SDK activities. It must follow a
     * successful parseLoginResultForV3, because any parse that runs in between replaces the shared
     * result that it reports.
     */
    public void loginSuccessV3() {
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Failure with only a code; the message comes from the packaged text for that code and the
     * event data is empty.
     */
    public void loginFailed(int errorCode) {
        loginFailed(errorCode, null, new LoginEventData.Login());
    }

    /**
     * Failure with only a message; the code is -1, which light mode turns into 2.
     */
    public void loginFailed(String errorMsg) {
        loginFailed(-1, errorMsg, new LoginEventData.Login());
    }

    /**
     * Failure with code and message and empty event data, so the failure event has an empty
     * channel and track id.
     */
    public void loginFailed(int errorCode, String errorMsg) {
        loginFailed(errorCode, errorMsg, new LoginEventData.Login());
    }

    /**
     * Common failure path. All SDK activities are closed first. The message is then built as JSON:
     * an empty one is replaced by the packaged text for the code, and a non-empty one is wrapped
     * unless it already has the error shape. Example in light mode: loginFailed(-1, "x") builds
     * {"error":{"code":-1,"info":"x"}}, the code becomes 2, and the listener gets callback(2, that
     * JSON). loginData must not be null, because its extras are read without a check.
     */
    public void loginFailed(int errorCode, String errorMsg, LoginEventData.Login loginData) {
        // Closing activities first means that in non-light mode showLoginWays below opens the
        // pre-login screen on a clean stack.
        ActivityStack.getInstance().finishAll();
        if (!TextUtils.isEmpty(errorMsg)) {
            SDKLog.e("login failed called: code=" + errorCode + "\tmsg=" + errorMsg);
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getLoginCallbackFailedMessage(errorCode);
        } else {
            errorMsg = getLoginCallbackFailedMessage(errorCode, errorMsg);
        }
        String finalTack_track_id1 = "";
        if (loginData.extras != null) {
            if (!TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id"))) {
                finalTack_track_id1 = loginData.extras.get("sdk_login_track_id");
            }
        }
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // When a caller has set an SNS hook, only the hook receives the failure, with the unmapped
        // code, and the regular listener is not called. The two-argument thirdLogin clears the
        // hook, so its logins report through the branches below.
        if (SDKCallBacks.getIns().getSnsCallbackHook() != null) {
            GASDKMnanger.getGASDK().track(
                    EventType.LOGIN,
                    "sdk_c_get_channel_info_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", loginData.sdkName)
                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(loginData.sdkName))
                            .append("sdk_error_code", String.valueOf(errorCode))
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", finalTack_track_id1)
                            .append("sdk_event_type", "abnormal")
            );
            SDKCallBacks.getIns().getSnsCallbackHook().getSnsInfoFailed(errorCode, errorMsg);
        } else {
            if (SDKWrapper.getInstance().isLightMode()) {
                // For example 10002 from a guest code 2, or -1 from a message-only failure, both
                // reach the listener as 2; code 6 for a network error stays 6.
                if (errorCode < 0 || errorCode == 10002) {
                    errorCode = 2;
                }
                // In light mode codes 4 and 7 are tracked as logout events, but the listener is
                // still called with them.
                if (errorCode == 4
                        || errorCode == 7) {
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_logout",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", loginData.sdkName)
                                    .append("sdk_event_tips", errorMsg)
                    );
                } else {
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", loginData.sdkName)
                                    .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(loginData.sdkName))
                                    .append("sdk_error_code", String.valueOf(errorCode))
                                    .append("sdk_interface_type", methodName)
                                    .append("sdk_login_track_id", finalTack_track_id1)
                                    .append("sdk_event_type", "abnormal")
                    );
                }


                SDKCallBacks.getIns().loginCallback(errorCode, errorMsg);
            } else {
                // Outside light mode only code 4 reaches the game's callback. Code 7 and every
                // other code are only tracked, and the login-ways screen shown below takes the
                // place of a callback.
                if (errorCode == 4) {
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_logout",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", loginData.sdkName));
                    SDKCallBacks.getIns().loginCallback(errorCode, errorMsg);
                } else if (errorCode == 7) {
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_logout",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", loginData.sdkName));
                } else {
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", loginData.sdkName)
                                    .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(loginData.sdkName))
                                    .append("sdk_error_code", String.valueOf(errorCode))
                                    .append("sdk_interface_type", methodName)
                                    .append("sdk_login_track_id", finalTack_track_id1)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_event_tips", "lost_but_toast")
                    );
                }
                showLoginWays();
            }


        }
    }

    /**
     * Returns errorMsg unchanged when it is already a JSON object whose "error" has both "code"
     * and "info". Other JSON objects are wrapped. Text that is not JSON throws JSONException, is
     * logged and wrapped, for example "timeout" with code 6 gives
     * {"error":{"code":6,"info":"timeout"}}. If wrapping also fails, the packaged text for the
     * code is used.
     */
    private String getLoginCallbackFailedMessage(int errorCode, String errorMsg) {
        try {
            JSONObject errorObject = new JSONObject(errorMsg);
            // 已是 {"error":{"code":..,"info":..}} 格式时原样返回
            if (errorObject.optJSONObject("error") == null
                    || !errorObject.optJSONObject("error").has("code")
                    || !errorObject.optJSONObject("error").has("info")) {
                // A JSON object without the full error shape is wrapped as a whole string, so the
                // returned info holds the original JSON text.
                errorMsg = getFormatLoginCallbackData(errorCode, errorMsg).toString();
            }

        } catch (JSONException e) {
            SDKLog.e("getLoginCallbackFailedMessage(" + errorCode + ", " + errorMsg + ") failed, try wrap it");

            try {
                errorMsg = getFormatLoginCallbackData(errorCode, errorMsg).toString();
            } catch (JSONException e0) {
                SDKLog.e("getFormatLoginCallbackData(" + errorCode + ", " + errorMsg + ") exception, try " + "with code only", e0);
                errorMsg = getLoginCallbackFailedMessage(errorCode);
            }
        }

        return errorMsg;
    }

    /**
     * Looks up the package text for this code, such as alritra_login_error_msg_6, and falls back to
     * alritra_login_error_msg_0. Any exception gives null.
     */
    private String getLoginCallbackFailedMessage(int errorCode) {
        String msg = null;
        try {
            String errMsg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_" + errorCode);
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_0");
            }
            // The wrapped code is always the requested one, even when the fallback text for code 0
            // is used; for example code 6 without its own text gives
            // {"error":{"code":6,"info":<text for code 0>}}.
            msg = getFormatLoginCallbackData(errorCode, errMsg).toString();
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return msg;
    }

    /**
     * Builds {"error":{"code":errorCode,"info":errorMsg}}. A null errorMsg leaves "info" out,
     * because org.json's put removes the key for a null value.
     */
    private JSONObject getFormatLoginCallbackData(int errorCode, String errorMsg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject errorObj = new JSONObject();
        errorObj.put("code", errorCode);
        errorObj.put("info", errorMsg);
        jsonObject.put("error", errorObj);
        return jsonObject;
    }

    /**
     * Maps internal codes to callback codes: 1 to 0, 2 to 1, 3 to 2, 4 to 3, 5 to -1, 6 to -2, 7
     * to 4. Every other value is returned unchanged, for example 10002 stays 10002.
     */
    public int getLoginCallbackCode(int loginManagerCode) {
        int code = loginManagerCode;
        switch (loginManagerCode) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = -1;
                break;
            case 6:
                code = -2;
                break;
            case 7:
                code = 4;
                break;
            default:
                break;
        }

        return code;
    }

    /**
     * Opens the pre-login screen with SDKWrapper's context; loginFailed calls this outside light
     * mode and logout calls it unless in light mode.
     */
    public void showLoginWays() {
        AlriTraPreLoginAct.start(SDKWrapper.getInstance().getContext());
    }

    /**
     * Sets the tracking user id and then calls the listener with code 1. CP builds receive
     * {"result":{...}} built from selected loginInfo fields, including the token and jwttoken.
     * Other builds receive the server's raw JSON. A JSONException while building the CP object is
     * only logged, and no callback is made. loginInfo must be non-null, so this is only called
     * after a code 0 reply.
     */
    public void loginSuccess(LoginResult loginResult) {
        GASDKMnanger.getInstance().setUserId(loginResult.loginInfo.userId);
        if (SDKWrapper.getInstance().isForCP()) {
            try {
                JSONObject result = new JSONObject();
                result.put("userName", loginResult.loginInfo.userName);
                result.put("userId", loginResult.loginInfo.userId);
                result.put("appId", loginResult.loginInfo.appId);
                result.put("token", loginResult.loginInfo.token);
                result.put("snsId", loginResult.loginInfo.snsId);
                result.put("snsName", loginResult.loginInfo.snsName);
                result.put("snsPic", loginResult.loginInfo.snsPic);
                result.put("snsSex", loginResult.loginInfo.snsSex);
                result.put("jwttoken", loginResult.loginInfo.jwttoken);

                SDKCallBacks.getIns().getLoginListener().callback(1,
                        new JSONObject().put("result", result).toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
            }
        } else {
            SDKCallBacks.getIns().getLoginListener().callback(1, loginResult.getJson());
        }
    }

    /**
     * Fetches the SMS config for one-key login. A code 0 reply with a config sends the login SMS
     * through onSMSConfigBack. Any other reply, or an error, falls back to showMobileLogin(null),
     * which in light mode may first try a silent token login.
     */
    public void onekeyLogin(final Context context) {
        LoginNetMsgCenter.getInstance()
                .smsConfigLogin(context).subscribe(new Subscriber<SMSConfigResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);

                // The return value is not used here; the flow falls back to phone login whether or
                // not the error is a network error.
                SDKWrapper.getInstance().handledNetworkError(throwable);
                showMobileLogin(null);
            }

            @Override
            public void onNext(SMSConfigResult smsConfigResult) {
                if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                    SMSConfigInfo configInfo = smsConfigResult.configInfo;
                    if (configInfo != null) {
                        onSMSConfigBack(context, configInfo, true);
                    } else {
                        showMobileLogin(null);
                    }
                } else {
                    showMobileLogin(null);
                }
            }
        });
    }

    /**
     * One-key bind outside V3: failures publish NET_ONEKEY_BIND_FAILED instead of reopening the
     * bind screen.
     */
    public void oneKeyBindMobile(Context context, LocalLoginDataWrapper data) {
        oneKeyBindMobile(context, data, false);
    }

    /**
     * Binds a mobile number to a stored account through an SMS the device sends. Null data opens
     * the bind screen so that it cannot be finished and with no id. Otherwise the stored token, id
     * and password request the SMS config, and every failure, including a missing config or a
     * nonzero code, goes to onekeyBindFailed with the account id.
     */
    public void oneKeyBindMobile(final Context context, final LocalLoginDataWrapper data, final boolean forV3) {
        if (data == null) {
            showBindActivity(false, null);
        } else {
            final String id = data.getId();
            LoginNetMsgCenter.getInstance()
                    .smsConfigBind(context, data.getToken(), data.getId(), data.getPwd())
                    .subscribe(new Subscriber<SMSConfigResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SDKLog.e(throwable.getLocalizedMessage(), throwable);

                            SDKWrapper.getInstance().handledNetworkError(throwable);
                            onekeyBindFailed(id, forV3);
                        }

                        @Override
                        public void onNext(SMSConfigResult smsConfigResult) {
                            if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                                SMSConfigInfo configInfo = smsConfigResult.configInfo;
                                if (configInfo != null) {
                                    onSMSConfigBack(context, configInfo, false, forV3, id);
                                } else {
                                    onekeyBindFailed(id, forV3);
                                }
                            } else {
                                onekeyBindFailed(id, forV3);
                            }
                        }
                    });
        }
    }

    /**
     * Public entry without V3 handling or account id, used by one-key login.
     */
    public void onSMSConfigBack(final Context context, final SMSConfigInfo configInfo, final boolean isLogin) {
        onSMSConfigBack(context, configInfo, isLogin, false, null);
    }

    /**
     * Sends the configured SMS to the configured port. On success it hands off to QuerySMSSend
     * with the same login, V3 and id values and returns, so the fallback at the end runs only for
     * failure, timeout, no-service and unrecognised result codes. The fallback depends on isLogin:
     * login shows a toast and opens password-less phone login, bind goes to onekeyBindFailed.
     */
    private void onSMSConfigBack(final Context context, final SMSConfigInfo configInfo, final boolean isLogin, final boolean forV3, final String id) {
        SMSSender.getIns().sendSMS(configInfo.port, configInfo.sms, new SMSSender.OnSMSEventListener() {
            @Override
            public void onResult(int resultCode) {
                switch (resultCode) {
                    case SMSSender.SMS_RESULT_FAILED:
                        SDKLog.e("短信发送失败!");
                        break;
                    case SMSSender.SMS_RESULT_OK:
                        SDKLog.i("短信发送成功!");
                        QuerySMSSend query = new QuerySMSSend(context, configInfo, isLogin, forV3, id);
                        query.query();
                        return;
                    case SMSSender.SMS_RESULT_TIMEOUT:
                        SDKLog.e("短信发送超时!");
                        break;
                    case SMSSender.SMS_RESULT_NO_SERVICE:
                        SDKLog.e("服务当前不可用!");
                        break;
                    default:
                        break;
                }

                if (resultCode != SMSSender.SMS_RESULT_OK) {
                    if (isLogin) {
                        SDKToast.Toast("一键登录失败，请输入手机号");
                        showMobileLoginWithOutPwd(context);
                    } else {
                        onekeyBindFailed(id, forV3);
                    }
                }
            }
        });
    }

    /**
     * Opens the local account switcher directly, whatever the login state.
     */
    public void showLocalAccount(Context context) {
        AlriTraSwitchAccount.start(context);
    }

    /**
     * Requests a verification code for mobile and sendType, tracking start, success and failure
     * events with the purpose taken from ThirdSDKManager. Errors call back with 1 and a message
     * chosen by isNetAvailable. A reply with result.code 0 calls back with 0 and the result's
     * info; any other code calls back with 1 and the info. A reply without a "result" object calls
     * back nothing.
     */
    public void getV6VerfyCode(final String mobile, final String sendType, final SDKCallBack.Base1 callback, final HashMap<String, String> extra) {
        String sdk_login_track_id = "";
        if (extra != null && extra.containsKey("sdk_login_track_id") && null != extra.get("sdk_login_track_id")) {
            sdk_login_track_id = extra.get("sdk_login_track_id");
        }

        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(sendType))
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", sdk_login_track_id)
                        .append("sdk_event_type", "normal")

        );
        final String finalTack_track_id = sdk_login_track_id;
        LoginNetMsgCenter.getInstance().getV6VerfyCode(mobile, sendType, extra).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_send_sms_code_by_sdkserver_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(sendType))
                                .append("sdk_error_msg", throwable.getMessage())
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "abnormal")

                );
                String errorMsg;
                if (!SDKWrapper.getInstance().isNetAvailable()) {
                    errorMsg = "网络异常，请稍后再试";
                } else {
                    errorMsg = "发送失败，请稍后再试";
                }

                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_send_sms_code_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(sendType))
                                .append("sdk_error_msg", errorMsg)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "abnormal")

                );
                callback.callback(1, errorMsg);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null) {
                    Integer code = Integer.valueOf(result.optString("code"));

                    if (code == 0) {
                        // One builder is shared by both success events, so they carry the same
                        // fields.
                        ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(sendType))
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "normal");
                        GASDKMnanger.getGASDK().track(
                                "sdk_c_send_sms_code_by_sdkserver_succ",
                                builder

                        );
                        GASDKMnanger.getGASDK().track(
                                "sdk_c_send_sms_code_succ",
                                builder

                        );

                        callback.callback(0, result.optString("info"));
                    } else {
                        GASDKMnanger.getGASDK().track(
                                "sdk_c_send_sms_code_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(sendType))
                                        .append("sdk_error_msg", result.optString("info"))
                                        .append("sdk_error_code", String.valueOf(code))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", finalTack_track_id)
                                        .append("sdk_event_type", "abnormal")

                        );

                        GASDKMnanger.getGASDK().track(
                                "sdk_c_send_sms_code_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(sendType))
                                        .append("sdk_error_msg", result.optString("info"))
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", finalTack_track_id)
                                        .append("sdk_event_type", "abnormal")

                        );

                        // The callback code is 1 for every server refusal, while the tracked
                        // server event carries the real code.
                        callback.callback(1, result.optString("info"));
                    }
                }
            }
        });
    }

    /**
     * Changes the account's mobile number and sends the logged-in account's stored userPwd as the
     * password; getLoginInfo must return a non-null value. Errors call back with 1 and a network
     * or generic message. A reply with result.code 0 calls back with 0 and the info, then replaces
     * the local user list for this mobile with the users parsed from userList.
     */
    public void exchangeMobile(final String mobile, String smsCode, String password, final String userid, String extra, final SDKCallBack.Base1 callback){
        String userPwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        LoginNetMsgCenter.getInstance().exchangeMobile(mobile,smsCode,userPwd,userid,extra).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if(!SDKWrapper.getInstance().isNetAvailable()){
                    callback.callback(1,"网络异常，请稍后再试");
                }else {
                    callback.callback(1, "解绑失败，请稍后再试");
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                JSONArray datas = result.optJSONArray("userList");

                // Stays null when userList is missing, empty or holds no entry that parses, and
                // that null is what updateUserList receives.
                ArrayList<ServerUserInfo> dataList = null;
                if (datas != null && datas.length() > 0) {
                    for (int i = 0, size = datas.length(); i < size; i++) {
                        JSONObject object = datas.optJSONObject(i);
                        if (object != null) {
                            // Entries that are not JSON objects or that Util.fromJson cannot turn
                            // into ServerUserInfo are skipped.
                            ServerUserInfo info = Util.fromJson(object.toString(), ServerUserInfo.class);
                            if (info != null) {
                                if (dataList == null) {
                                    dataList = new ArrayList<ServerUserInfo>();
                                }

                                dataList.add(info);
                            }
                        }
                    }
                }

                if (result != null) {
                    Integer code = Integer.valueOf(result.optString("code"));
                    if (code == 0) {
                        // The callback runs before the local user list is updated.
                        callback.callback(0,result.optString("info"));

                        LocalDataManager.getIns().updateUserList(mobile, dataList);
                    } else {
                        callback.callback(1, result.optString("info"));
                    }
                }
            }
        });
    }

    /**
     * Logs in on the server with a third-party identity, the SNS login. snsInfo must have a
     * non-empty indentity, otherwise the callback gets 1 and a fail event is tracked. A stored
     * refresh token can replace a WeChat identity. The request Bundle holds device fields, the
     * encoded identity and the track id, then every ids and extras entry. The call goes to
     * open/v6/user/LoginBySnsId on io and is handled on the main thread. With a callback, each
     * reply saves ids' sdkName as the login type and is handed to parseLoginResultBySnsInfo.
     */
    public void loginBySnsInfo(final SnsInfo snsInfo, final SDKCallBack.Login callback) {
        String methonName = Thread.currentThread().getStackTrace()[2].getMethodName();
        if (snsInfo != null && !TextUtils.isEmpty(snsInfo.indentity)) {
            final Bundle parameters = new Bundle();
            Context context = SDKWrapper.getInstance().getContext();
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String refresh_token_key = SDKWrapper.getInstance().getClientId() + "_refresh_token";
            // The key is the client id plus "_refresh_token", for example "c1_refresh_token";
            // checkSnsInfo stores the value under that same key.
            final String refresh_token = sp.getString(refresh_token_key, "");
            // For example a stored token "abc" and an identity containing "wx.v2" change the
            // identity to "wx.refresh:abc" and add refresh_token "abc" to extras, creating the
            // extras Bundle if needed.
            if (!TextUtils.isEmpty(refresh_token) && !TextUtils.isEmpty(snsInfo.indentity) && (snsInfo.indentity.contains("wx.v2") || snsInfo.indentity.contains("wx.refresh"))) {
                snsInfo.indentity = "wx.refresh:" + refresh_token;
                if (snsInfo.extras == null) {
                    snsInfo.extras = new Bundle();
                }
                snsInfo.extras.putString("refresh_token", refresh_token);
            }
            String sdk_login_track_id = "";
            if (snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && null != snsInfo.ids.get("sdk_login_track_id")) {
                sdk_login_track_id = snsInfo.ids.get("sdk_login_track_id");
            }

            if (snsInfo.ids == null) {
                snsInfo.ids = new HashMap<>();
            }
            // ids' "sdkName" becomes the saved login type on reply; when missing it is "", which
            // clears the stored type without a report log.
            String sdkName = snsInfo.ids.get("sdkName");
            if (TextUtils.isEmpty(sdkName)) {
                sdkName = "";
            }

            // A missing or null track id is written back as "", so ids always holds the key after
            // this point.
            snsInfo.ids.put("sdk_login_track_id", sdk_login_track_id);
            parameters.putString("appId", SDKWrapper.getInstance().getAppId());
            parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
            parameters.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
            parameters.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
            parameters.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
            parameters.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
            // The identity is sent encoded by AlriTraUtil.desEncodeString rather than as plain
            // text.
            parameters.putString("snsId", AlriTraUtil.desEncodeString(snsInfo.indentity));
            parameters.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
            parameters.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
            parameters.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
            parameters.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
            parameters.putString("ty_uid", SDKWrapper.getInstance().getUid());
            parameters.putString("uuid_v4", CMacAddr2.getins().getUuid());
            parameters.putString("packageName", SDKWrapper.getInstance().getPackageName());
            parameters.putString("sdk_login_track_id",sdk_login_track_id);
            parameters.putString("sdk_c_login_channel_type", snsInfo.type);
            // ids and then extras are copied after the fixed fields, so a key such as "appId" in
            // either replaces the value set above, and extras win over ids. Bundle.getString
            // returns null for a non-String value in extras.
            if (snsInfo.ids != null) {
                Set<String> keys = snsInfo.ids.keySet();
                for (String key : keys) {
                    parameters.putString(key, snsInfo.ids.get(key));
                }
            }
            Bundle extras = snsInfo.extras;
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    parameters.putString(key, extras.getString(key));
                }
            }
            GASDKMnanger.getGASDK().track(
                    EventType.LOGIN,
                    "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", snsInfo.type)
                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo.type))
                            .append("sdk_interface_type", methonName)
                            .append("sdk_login_track_id", sdk_login_track_id)
                            .append("sdk_event_type", "normal")

            );
            final String finalSdkName = sdkName;
            final String finalSdk_login_track_id = sdk_login_track_id;
            ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v6/user/LoginBySnsId", parameters, true, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track(
                                    EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", snsInfo.type)
                                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo.type))
                                            .append("sdk_interface_type", methonName)
                                            .append("sdk_login_track_id", finalSdk_login_track_id)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getMessage())
                            );
                            SDKWrapper.getInstance().handledNetworkError(e);
                            if (callback != null) {
                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_login_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", snsInfo.type)
                                                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo.type))
                                                .append("sdk_interface_type", methonName)
                                                .append("sdk_login_track_id", finalSdk_login_track_id)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", e.toString())
                                                .append("sdk_error_code", String.valueOf(1))


                                );
                                callback.callback(1, e.toString());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                // The reply is parsed here only to track success or failure;
                                // parseLoginResultBySnsInfo parses the JSON text again.
                                LoginResult loginResult = new LoginResult().parse(jsonObject);
                                String resData = loginResult.getJson();

                                if (loginResult.getCode() == 0) {
                                    GASDKMnanger.getGASDK().track(
                                            EventType.LOGIN,
                                            "sdk_c_login_by_sdkserver_succ",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", snsInfo.type)
                                                    .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo.type))
                                                    .append("sdk_interface_type", methonName)
                                                    .append("sdk_login_track_id", finalSdk_login_track_id)
                                                    .append("sdk_event_type", "normal")

                                    );
                                } else {
                                    GASDKMnanger.getGASDK().track(
                                            EventType.LOGIN,
                                            "sdk_c_login_by_sdkserver_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", snsInfo.type)
                                                    .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo.type))
                                                    .append("sdk_interface_type", methonName)
                                                    .append("sdk_login_track_id", finalSdk_login_track_id)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_error_code", String.valueOf(loginResult.getCode()))
                                                    .append("sdk_error_msg", resData)
                                    );
                                }
                                if (callback != null) {
                                    // The login type is saved for every reply, including refusals,
                                    // and before the reply is parsed.
                                    saveLoginType(finalSdkName);
                                    // A new map with the track id and the SNS type as channel
                                    // type, so a success here is tracked as sdk_c_login_succ with
                                    // that channel.
                                    HashMap<String, String> extra = new HashMap<>();
                                    extra.put("sdk_login_track_id", finalSdk_login_track_id);
                                    extra.put("sdk_login_channel_type", snsInfo.type);
                                    parseLoginResultBySnsInfo(resData, callback, extra);
                                }
                            }
                        }
                    });
        } else {
            // A null snsInfo or an empty identity ends here; the fail event then uses "" as the
            // channel when snsInfo is null.
            SDKLog.e("snsInfo is illegal!");
            callback.callback(1, "snsInfo is illegal!");
            GASDKMnanger.getGASDK().track(
                    EventType.LOGIN,
                    "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo != null ? snsInfo.type : ""))
                            .append("sdk_interface_type", methonName)
                            .append("sdk_login_track_id", "")
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "snsInfo is illegal!")
                            .append("sdk_error_code", String.valueOf(1))

            );
        }
    }

    /**
     * Asks the server whether an account exists for this third-party identity. Params are ids
     * entries, then snsId as the raw identity, then extras entries, then the channel type, so a
     * later source overwrites an earlier key. On a reply, a refreshToken for a WeChat identity is
     * stored under the key loginBySnsInfo reads. The callback then gets 0 and the whole reply
     * whatever its code, and an error gives 1 with the error's text. snsInfo must be non-null.
     */
    public void checkSnsInfo(final SnsInfo snsInfo, final SDKCallBack.Base1 callback) {
        HashMap<String, String> params = new HashMap<>();
        String sdk_login_track_id = "";
        if (snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && null != snsInfo.ids.get("sdk_login_track_id")) {
            sdk_login_track_id = snsInfo.ids.get("sdk_login_track_id");
        }
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        if (snsInfo.ids == null) {
            snsInfo.ids = new HashMap<>();
        }
        // A missing or null track id is written back into the caller's ids map as "".
        snsInfo.ids.put("sdk_login_track_id", sdk_login_track_id);
        if (snsInfo.ids != null) {
            Set<String> keys = snsInfo.ids.keySet();
            for (String key : keys) {
                params.put(key, snsInfo.ids.get(key));
            }
        }
        // Unlike loginBySnsInfo, the identity is sent as it is here, not encoded.
        params.put("snsId", snsInfo.indentity);

        if (snsInfo.extras != null) {
            Set<String> keys = snsInfo.extras.keySet();
            for (String key : keys) {
                params.put(key, snsInfo.extras.getString(key));
            }
        }
        // Put last, so no ids or extras entry can override the channel type.
        params.put("sdk_c_login_channel_type", snsInfo.type);
        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_check_snsinfo_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_check_type", snsInfo.type)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", sdk_login_track_id)
                        .append("sdk_event_type", "normal")

        );
        final String finalMethodName = methodName;
        final String finalTack_track_id = sdk_login_track_id;
        LoginNetMsgCenter.getInstance().accountExistCheck(SDKWrapper.getInstance().getContext(), params).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_check_snsinfo_by_sdkserver_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", finalMethodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_code", "defualt_params")
                                .append("sdk_error_msg", throwable.getMessage())

                );
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_check_snsinfo_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", finalMethodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", throwable.getMessage())
                                .append("sdk_error_code", String.valueOf(1))


                );
                callback.callback(1, throwable.toString());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_check_snsinfo_by_sdkserver_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", finalMethodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "normal")
                                .append("sdk_event_tips", jsonObject.toString())

                );

                // A reply without a "result" object makes result.has throw; the catch keeps that
                // from skipping the success event and the callback below.
                try {
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result.has("refreshToken")) {
                        String token = result.optString("refreshToken");
                        // The token is only stored for identities containing "wx.v2" or
                        // "wx.refresh"; other identities leave any earlier value in place.
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(snsInfo.indentity) && (snsInfo.indentity.contains("wx.v2") || snsInfo.indentity.contains("wx.refresh"))) {
                            Context context = SDKWrapper.getInstance().getContext();
                            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token" + ":");
                            sp.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", token).apply();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_check_snsinfo_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", finalMethodName)
                                .append("sdk_login_track_id", finalTack_track_id)
                                .append("sdk_event_type", "normal")
                                .append("sdk_event_tips", jsonObject.toString())

                );

                callback.callback(0, jsonObject.toString());
            }
        });
    }

    /**
     * Binds a third-party identity to userId. The password comes from extras "userPwd" when
     * present, otherwise from the logged-in account, whose login info must then be non-null.
     * info.type must be non-null. The request map is ids, then extras, then the channel type, with
     * the identity and ids' snsToken passed separately. A code 0 reply calls the listener with 0
     * and the result JSON, any other code with 1 and that JSON, a null reply with 1 and "result
     * json is null", and an error with 1 and its message.
     */
    public void bindBySnsId(final SnsInfo info, String userId, SDKCallBack.Base1 listener) {
        String userPwd = "";
        if (info.extras != null && !TextUtils.isEmpty(info.extras.getString("userPwd"))) {
            userPwd = info.extras.getString("userPwd");
        } else {
            userPwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        }
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String refresh_token_key = SDKWrapper.getInstance().getClientId() + "_refresh_token";
        String refresh_token = sp.getString(refresh_token_key, "");

        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        String sdk_login_track_id = "";
        if (info.ids != null && info.ids.containsKey("sdk_login_track_id") && null != info.ids.get("sdk_login_track_id")) {
            sdk_login_track_id = info.ids.get("sdk_login_track_id");
        }
        // The substitution is chosen by type, not by identity content as in loginBySnsInfo. For
        // example type "weixin" with stored token "abc" sends identity "wx.refresh:abc" and adds
        // refresh_token "abc" to extras.
        if (!TextUtils.isEmpty(refresh_token) && (info.type.equals("weixin") || info.type.equals("weixinPay"))) {
            info.indentity = "wx.refresh:" + refresh_token;
            if (info.extras == null) {
                info.extras = new Bundle();
            }
            info.extras.putString("refresh_token", refresh_token);
        }
        if (info.ids == null) {
            info.ids = new HashMap<>();
        }
        // A missing or null track id is written back into the caller's ids map as "".
        info.ids.put("sdk_login_track_id", sdk_login_track_id);
        HashMap<String, String> map = new HashMap<>();
        if (info.ids != null) {
            Set<String> keys = info.ids.keySet();
            for (String key : keys) {
                map.put(key, info.ids.get(key));
            }
        }
        if (info.extras != null) {
            Set<String> keys = info.extras.keySet();
            for (String key : keys) {
                map.put(key, info.extras.getString(key));
            }
        }
        map.put("sdk_c_login_channel_type", info.type);
        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_bind_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", info.type)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", sdk_login_track_id)
                        .append("sdk_event_type", "normal")

        );
        final String finalMethodName = methodName;
        final String finalTack_track_id = sdk_login_track_id;
        // ids' "snsToken" is passed as it is and is null when the caller did not supply it.
        LoginNetMsgCenter.getInstance().bindBySnsId(info.indentity, info.ids.get("snsToken"), userId, userPwd, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_bind_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", info.type)
                                        .append("sdk_interface_type", finalMethodName)
                                        .append("sdk_login_track_id", finalTack_track_id)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", throwable.getMessage())

                        );
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_bind_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", info.type)
                                        .append("sdk_interface_type", finalMethodName)
                                        .append("sdk_login_track_id", finalTack_track_id)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", throwable.getLocalizedMessage())
                                        .append("sdk_error_code", String.valueOf(1))

                        );

                        listener.callback(1, throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String json = result.getJson();

                            if (result.getCode() == 0) {
                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_bind_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_bind_type", info.type)
                                                .append("sdk_interface_type", finalMethodName)
                                                .append("sdk_login_track_id", finalTack_track_id)
                                                .append("sdk_event_type", "normal")
                                                .append("sdk_event_tips", json)

                                );

                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_bind_succ",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_bind_type", info.type)
                                                .append("sdk_interface_type", finalMethodName)
                                                .append("sdk_login_track_id", finalTack_track_id)
                                                .append("sdk_event_type", "normal")
                                                .append("sdk_event_tips", json)
                                );


                                listener.callback(0, json);
                            } else {
                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_bind_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_bind_type", info.type)
                                                .append("sdk_interface_type", finalMethodName)
                                                .append("sdk_login_track_id", finalTack_track_id)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", json)
                                                .append("sdk_error_code", String.valueOf(result.getCode()))

                                );
                                GASDKMnanger.getGASDK().track(
                                        EventType.LOGIN,
                                        "sdk_c_bind_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_bind_type", info.type)
                                                .append("sdk_interface_type", finalMethodName)
                                                .append("sdk_login_track_id", finalTack_track_id)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", json)
                                                .append("sdk_error_code", String.valueOf(1))
                                );

                                listener.callback(1, json);
                            }
                        } else {
                            GASDKMnanger.getGASDK().track(
                                    EventType.LOGIN,
                                    "sdk_c_bind_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_bind_type", info.type)
                                            .append("sdk_interface_type", finalMethodName)
                                            .append("sdk_login_track_id", finalTack_track_id)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", "result json is null")

                            );

                            GASDKMnanger.getGASDK().track(
                                    EventType.LOGIN,
                                    "sdk_c_bind_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_bind_type", info.type)
                                            .append("sdk_interface_type", finalMethodName)
                                            .append("sdk_login_track_id", finalTack_track_id)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", "result json is null")
                                            .append("sdk_error_code", String.valueOf(1))

                            );

                            listener.callback(1, "result json is null");
                        }
                    }
                });
    }

    /**
     * observeOn and subscribeOn are swapped compared with the other calls: the subscription starts
     * on the main thread and the reply arrives on io. An error calls back 1 with the error's text.
     */
    public void checkDevice(final SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().deviceAccountExistCheck(SDKWrapper.getInstance().getContext()).observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.callback(1, throwable.toString());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The callback code is the reply's top-level "code"; optInt gives 0 when
                        // it is absent or not a number, so {"result":{}} calls back with 0.
                        callback.callback(jsonObject.optInt("code"), jsonObject.toString());
                    }
                });

    }

    /**
     * Copies a Bundle into a map. A null or empty Bundle gives null rather than an empty map, and
     * a non-String value becomes null through Bundle.getString.
     */
    private HashMap<String, String> bundle2Map(Bundle bundle) {
        HashMap<String, String> hashMap = null;
        if (bundle != null && bundle.size() > 0) {
            Set<String> keys = bundle.keySet();
            hashMap = new HashMap<>();
            for (String key : keys) {
                hashMap.put(key, bundle.getString(key));
            }
        }
        return hashMap;
    }

    /**
     * Checks whether mobile and userId belong together on the server. The listener gets 0 only
     * when result.code reads as "0"; optString turns a numeric 0 into "0", so both forms count.
     * Any other code and any error give 1. A reply without a "result" object throws JSONException,
     * which is only printed, so no callback follows.
     */
    public void accountInfoCheck(final SDKCallBack.Base listener, String mobile, String userId) {
        LoginNetMsgCenter.getInstance().accountInfoCheck(mobile, userId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
                SDKLog.i("loginManager accountInfoCheck：onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.i("loginManager accountInfoCheck：onError");
                listener.callback(1);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("loginManager accountInfoCheck：onNext");
                try {
                    JSONObject result = jsonObject.getJSONObject("result");
                    if (result.optString("code").equals("0")) {
                        listener.callback(0);
                    } else {
                        listener.callback(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
