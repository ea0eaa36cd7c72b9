/*
 * Serves as the game's single entry point to the SDK. It turns game calls for init, login, account
 * binding, payment, exit and activity lifecycle into calls on the login, pay and third-party
 * managers, or into named events published on the event bus. Configuration such as app id, client
 * id and server URL is read through the wrapper singleton, which also holds the current activity,
 * uid and device id that later calls read. Most calls first send an analytics event. Login,
 * payment and identity flows build a prefixed random track id that goes both into that event and
 * into the extras passed onward. Results come back through the callbacks passed in or registered
 * as login listeners, not through return values.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.ebarton.EventType;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAPI {
    /**
     * Each prefix becomes the first character of a track id. The first character of a 36-character
     * random UUID string is cut off and the prefix is put in front, so every id keeps the
     * 36-character length. loginByType and thirdLogin use this prefix.
     */
    private String TYPE_TRACK_ID_TYPE = "P";
    /**
     * Prefix for track ids of the identity flows: getV6VerfyCode, getSnsInfo, loginBySnsInfo,
     * checkSnsInfo and bindBySnsId.
     */
    public String IDENTITY_TRACK_ID_TYPE = "I";
    /**
     * Prefix for loginByToken track ids.
     */
    private String TOKEN_TRACK_ID_TYPE = "T";
    /**
     * Prefix for order track ids when the product type is CHARGE_DIRECT.
     */
    private String PAY_TRACK_ID_TYPE = "P";
    /**
     * Prefix for order track ids for every product type other than CHARGE_DIRECT, such as
     * CONSUME_DIAMOND.
     */
    private String CONSUME_TRACK_ID_TYPE = "C";
    /**
     * Holder class: the JVM creates the one instance the first time getIns touches this class.
     * Class initialization runs once, so several threads calling getIns together still share the
     * same instance.
     */
    private static final class CREATOR {
        private static final SDKAPI ins = new SDKAPI();
    }

    //单例模式
    public static SDKAPI getIns() {
        return CREATOR.ins;
    }

    /**
     * SDK初始化接口，从配置中读取appId和clientId
     *
     * @param act 当前activity
     */
    public void init(final Activity act) {
        // Captured before any config lookup, so the duration reported in sdk_c_init_end covers the
        // lookups done here as well as the shared init work.
        long currentTime = System.currentTimeMillis();
        SDKLog.i("init");
        // The current activity is stored before config is read. onActivityCreate, called from the
        // private init, stores it again.
        SDKWrapper.getInstance().setCurAct(act);

        String appId = SDKWrapper.getInstance().getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        SDKLog.i("init-appId : " + appId);
        SDKLog.i(clientId);
        // Both ids must be non-empty. If either is empty, none of the init work happens and only
        // an error is logged.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(clientId)) {
            // The configured server URL is used first. Only when it is empty does getCachedServer
            // supply the value from the cached config file or its built-in default.
            String server = getStringServer();
            if(TextUtils.isEmpty(server)){
                server = getCachedServer();
            }
            HashMap<String,String> initInfo = new HashMap<String,String>();
            // The interface tag tells the init_end event which public overload started init. Here
            // it is init_params_1, and the other two overloads use _2 and _3.
            initInfo.put("sdk_interface_type","init_params_1");
            initInfo.put("currentTime", String.valueOf(currentTime));
            // Integer.parseInt throws NumberFormatException if the configured alritra_appId is not a
            // plain decimal integer. The emptiness check above does not guard against that.
            init(act, Integer.parseInt(appId), clientId,server,initInfo);
            SDKLog.i("init success");
        } else {
            SDKLog.e("sdk init illegal");
        }
    }

    /**
     * SDK初始化接口，用于游戏自己配置appId
     *			刷新clientId中的appId
     *
     * @param act 当前activity
     * @param appId 该游戏在后台的APPID，调用初始化成功后，后续调用登陆、支付等接口，无需再传入appId
     */
    public void init(Activity act, int appId) {
        // Timestamp for the init duration, as in the no-argument overload.
        long currentTime = System.currentTimeMillis();
        SDKLog.i("init appId="+appId);
        // Unlike the no-argument overload, this one does not check the configured client id for
        // emptiness. replace is called on it directly, so the value must be present.
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        // Rewrites the number embedded in the client id. Example: with appId 25, a segment
        // 0-hall6. becomes 0-hall25. If the segment is absent, the client id goes on unchanged.
        clientId = clientId.replace("0-hall6.", "0-hall" + appId + ".");
        SDKLog.e(clientId);
        // Same server resolution as the no-argument overload: configured URL first, then the
        // cached file or default.
        String server = getStringServer();
        if(TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        HashMap<String,String> initInfo = new HashMap<String,String>();
        initInfo.put("sdk_interface_type","init_params_2");
        initInfo.put("currentTime", String.valueOf(currentTime));
        init(act, appId, clientId,server,initInfo);
        SDKLog.i("init appId="+appId+" success");
    }

    /**
     * SDK初始化接口，用于SDK初始化设置服务器
     *
     * @param act 当前activity
     * @param appId 该游戏在后台的APPID
     * @param clientId 客户端ID
     * @param server 服务器地址，调用初始化成功后，后续调用登陆、支付等接口，无需再传入server
     */
    public void init(Activity act, int appId, String clientId, String server) {
        // The given server is used as is, with no config or cached-file fallback, so an empty
        // server is passed on unchanged.
        long currentTime = System.currentTimeMillis();
        HashMap<String,String> initInfo = new HashMap<String,String>();
        initInfo.put("sdk_interface_type","init_params_3");
        initInfo.put("currentTime", String.valueOf(currentTime));
        init(act, appId, clientId,server,initInfo);
    }

    /**
     * Shared body of the public init overloads. extra must hold sdk_interface_type and may hold
     * currentTime as epoch milliseconds.
     */
    private void init(final Activity act, int appId, String clientId, String server, HashMap<String,String> extra) {
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        // DataManager is initialized here only when create_user is set and the target SDK is 23 or
        // higher. onApplicationCreate handles the opposite case, so when both run, exactly one of
        // them performs this init.
        if (!TextUtils.isEmpty(ThirdSDKManager.getString("create_user")) && act.getApplicationInfo().targetSdkVersion >= 23) {
            DataManager.getInstance().init(act.getApplicationContext());
        }
        SDKLog.i("init appId="+appId+" clientId="+clientId+"server="+server);
        long startTime = System.currentTimeMillis();
        // The caller's start time is preferred so the reported duration includes the overload's
        // own work. Each public overload stores a millisecond timestamp here, so parsing succeeds
        // on those paths.
        if(!TextUtils.isEmpty(extra.get("currentTime"))){
            startTime = Long.parseLong(extra.get("currentTime"));
        }

        // onActivityCreate runs before the wrapper is initialized. If the activity's intent
        // carries the ExitGame flag, it ends the process and none of the steps below run.
        onActivityCreate(act);
        // From here the wrapper holds appId, clientId and server, which later login and pay calls
        // take from it instead of as arguments.
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        GASDKMnanger.getInstance().init();

        // init 反作弊和广告SDK
        ThirdSDKManager.getIns().initAidAndNameSpace();
        // 下载deviceid
        ExecutorService deviceIdExecutor = Executors.newSingleThreadExecutor();
        // The device id is fetched on its own single thread so init does not wait for it. The id
        // may still be unset on the wrapper when init returns.
        deviceIdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String deviceId= DeviceInfo.getInstance().getDeviceId();
                SDKWrapper.getInstance().setDeviceId(deviceId);
                ThirdSDKManager.getIns().downDeviceId();
            }
        });
        // shutdown does not cancel the queued task; it lets that task finish and then lets the
        // thread end, so no executor stays alive.
        deviceIdExecutor.shutdown();

        // Duration example: if the public overload captured 1000 ms and this line runs at 1350 ms,
        // sdk_init_duration_time is 350.
        GASDKMnanger.getGASDK().track("sdk_c_init_end",
                SDKParamsBuilder.newInstance()
                        .append("sdk_init_duration_time", String.valueOf(System.currentTimeMillis()-startTime))
                        .append("sdk_interface_type", extra.get("sdk_interface_type")));
        SDKLog.i("init appId="+appId+" clientId="+clientId+"server="+server+" success");
    }

    /**
     * 修改默认的超时时间
     * @param time 超时时间
     * @param unit 时间单位
     */
    public void setNetTimeout(final long time, final TimeUnit unit) {
        // The timeout goes to the wrapper first. The verify event that follows is only analytics.
        SDKWrapper.getInstance().setTimeout(time, unit);
        // The stack is read twice, once for the method name and once for the line number, both
        // from frame index 2. Every sdk_c_verify event below uses the same pattern.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 更改服务器地址
     * @param server 新的服务器地址
     */
    public void updateServer(String server) {
        // An empty server is rejected with only a log line. The verify event is still sent in both
        // cases.
        if (!TextUtils.isEmpty(server)) {
            SDKWrapper.getInstance().updateServer(server);
            SDKLog.i("update server : " + server);
        } else {
            SDKLog.e("empty server");
        }
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Returns the configured server URL, which may be empty. The init overloads then fall back to
     * getCachedServer.
     */
    private String getStringServer() {
        return SDKWrapper.getInstance().getStringData("ty_server_url");
    }

    /**
     * Returns the loginurl value from a JSON config file under the SDK buffer directory when it is
     * present and non-empty, and the built-in default otherwise.
     */
    private String getCachedServer() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        //默认地址
        String server = "http://open.server.example/";
        //服务器地址描述文件
        String path = SDKBufDir.GetBufDir("tuyooddz");
        String config = path + File.separator + "tuyoodanjidoudizhu_123456";
        config = config + File.separator + "config.txt";
        File checkPath = new File(config);
        // A missing file, an empty file, malformed JSON or an empty loginurl all leave the default
        // in place. Parse errors are printed, not thrown.
        if (checkPath.exists()) {
            String strConfig = SDKBufDir.readFile(config);
            if (!TextUtils.isEmpty(strConfig)) {
                try {
                    JSONObject json = new JSONObject(strConfig);
                    if (!TextUtils.isEmpty(json.optString("loginurl"))) {
                        server = json.optString("loginurl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return server;
    }

    /**
     * 设置SDK为轻模式
     */
    public void lightModeEnable() {
        SDKLog.i("Enable Light Mode");
        // Only sets the flag on the wrapper; no analytics event is sent.
        SDKWrapper.getInstance().setLightMode(true);
    }

    /**
     * 指定登录平台登录
     */
    public void loginByType(String typeName, SDKCallBack.Login callback) {
        // extra carries the track id and interface type into LoginManager, so the start event here
        // and the later events of this login can share one id.
        HashMap<String, String> extra = new HashMap<String, String>();
        // Example: a random UUID of 36 characters loses its first character and P takes its place,
        // giving P followed by the last 35 UUID characters.
        String _sdk_login_track_id = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(TYPE_TRACK_ID_TYPE.length());
        String sdk_interface_type = Thread.currentThread().getStackTrace()[2].getMethodName();
        extra.put("sdk_login_track_id", _sdk_login_track_id);
        extra.put("sdk_interface_type", sdk_interface_type);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(typeName))
                .append("sdk_login_channel_type", typeName)
                .append("sdk_interface_type", sdk_interface_type)
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type", "normal"));
        SDKLog.i("login begin" + typeName);
        // Clearing the hook that getSnsInfo installs sends this result to login listeners instead
        // of an SnsInfo callback. The clear and the listener registration come before thirdLogin
        // so both are in place whenever it reports.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);
        // A false return is treated as failure to start authorization. It is reported through
        // loginFailed with code -1 and the same extras, so the failure carries the same track id.
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), typeName, true, extra)) {
            LoginEventData.Login eventData = new LoginEventData.Login();
            eventData.login = callback;
            eventData.sdkName = typeName;
            eventData.context = SDKWrapper.getInstance().getContext();
            eventData.extras = extra;
            LoginManager.getInstance().loginFailed(-1, "拉起三方授权失败，登录方式不合法", eventData);
        }
        SDKLog.i("login end");
    }

    /**
     * 获取当前游戏注册的账号注册类型列表
     */
    public List<String> getRegistLoginTypes() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("get Regist Login Types:");
        // The list comes straight from the third-party manager; this method adds only a verify
        // event and a log line.
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    /**
     * 显示本地账号
     *
     * @param callback 登录结果回调
     */
    public void showLocalAccount(SDKCallBack.Login callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("show local account.");
        // The callback is registered as a login listener before the local account view opens.
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getContext());
    }

    /**
     * 登录接口
     *
     * @param loginListener 回调接口
     */
    public void login(final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        // This overload is login(false, listener) with its own verify event. Both register the
        // listener before starting the login.
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), false);
        SDKLog.i("login end");
    }

    /**
     * 登录接口
     *
     * @param singleEnable 传给登录流程的开关
     * @param loginListener 回调接口
     */
    public void login(boolean singleEnable, final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // singleEnable is passed to LoginManager unchanged.
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), singleEnable);
        SDKLog.i("login end");
    }

    /**
     * 第三方登录
     *
     * @param context  上下文
     * @param sdkName 第三方id
     */
    public void thirdLogin(Context context, String sdkName) {
        // Same start sequence as loginByType, but with a caller-supplied context and no callback:
        // no listener is added here.
        HashMap<String, String> extra = new HashMap<String, String>();
        String _sdk_login_track_id = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(TYPE_TRACK_ID_TYPE.length());
        String sdk_interface_type = Thread.currentThread().getStackTrace()[2].getMethodName();
        extra.put("sdk_login_track_id", _sdk_login_track_id);
        extra.put("sdk_interface_type", sdk_interface_type);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(sdkName))
                .append("sdk_login_channel_type", sdkName)
                .append("sdk_interface_type", sdk_interface_type)
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type", "normal"));
        SDKLog.i("login begin"+sdkName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        if (!LoginManager.getInstance().thirdLogin(context, sdkName, true, extra)) {
            LoginEventData.Login eventData = new LoginEventData.Login();
            // login is null because this overload has no callback of its own to attach to the
            // failure.
            eventData.login = null;
            eventData.sdkName = sdkName;
            eventData.context = context;
            eventData.extras = extra;
            LoginManager.getInstance().loginFailed(-1, "拉起三方授权失败，登录方式不合法", eventData);
        }
        // This verify event is sent after the login attempt, while most others in this class are
        // sent first.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 切换账号
     *
     * @param loginListener 回调接口
     */
    public void switchAccount(final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("switchAccount");
        // Clears the SNS hook and registers the listener before switching, in the same order as
        // loginByType.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    /**
     * 切换账号，sdkName仅用于日志
     *
     * @param sdkName       sdkName
     * @param loginListener 回调接口
     */
    public void switchAccount(String sdkName, final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // sdkName is only logged; the switch itself matches the one-argument overload.
        SDKLog.i("switchAccount sdkName="+sdkName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    /**
     * 绑定手机账号，已有uid时绑定到当前用户
     *
     * @param loginListener 回调接口
     */
    public void bindAccountByMobile(final SDKCallBack.Login loginListener) {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // With a known uid, the bind screen opens for that user. With an empty uid, the plain bind
        // screen opens.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 注销，通知SDK用户已结束游戏
     */
    public void logout() {
        SDKLog.i("logout");
        // logout() behaves as logout(true).
        LoginManager.getInstance().logout(true);
    }

    /**
     * 注销，通知SDK用户已结束游戏
     *
     * @param cleanSDKAccount 是否清除三方账号的登录信息
     */
    public void logout(boolean cleanSDKAccount) {
        SDKLog.i("logout");
        LoginManager.getInstance().logout(cleanSDKAccount);
    }



    /**
     * 售卖型道具支付请求
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param pay         回调接口
     * @param appInfo     自定义信息
     */
    public void pay(String productId, String productName, String prodCount, final SDKCallBack.Pay pay, String appInfo) {
        // Raw HashMap. Each no-uid overload builds a fresh map holding only its interface tag and
        // passes -1 as gameId, which means no game id. The map becomes payReq.extra.
        HashMap hashMap = new HashMap();
        hashMap.put("sdk_interface_type","pay_no_check_user_1");
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, appInfo, -1, pay, hashMap);
    }

    /**
     * 售卖型道具支付请求
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param gameId      玩家所在游戏ID
     * @param pay         回调接口
     * @param appInfo     自定义信息
     */
    public void pay(String productId, String productName, String prodCount, int gameId, final SDKCallBack.Pay pay, String appInfo) {
        HashMap hashMap = new HashMap();
        hashMap.put("sdk_interface_type","pay_no_check_user_2");
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, appInfo, gameId, pay, hashMap);
    }

    /**
     * 售卖型道具支付请求
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param gameId      玩家所在游戏ID
     * @param pay         回调接口
     * @param appInfo     自定义信息
     */
    public void pay(String productId, String productName, String prodCount, int gameId, final SDKCallBack.Pay pay, String appInfo, HashMap hashMap) {
        // A null map is replaced. A caller's map is changed in place: sdk_interface_type is
        // overwritten, sdk_order_track_id is added later, and that same map goes out as
        // payReq.extra.
        if (hashMap == null){
            hashMap = new HashMap();
        }
        hashMap.put("sdk_interface_type","pay_no_check_user_3");
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, appInfo, gameId, pay, hashMap);
    }

    /**
     * 售卖型道具支付请求，tyUid需与当前登录用户一致
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param tyUid       用户Id
     * @param appInfo     自定义信息
     * @param pay         回调接口
     */
    public void pay(String productId, String productName, String prodCount, String tyUid, String appInfo, final SDKCallBack.Pay pay) {
        // The check-user overloads pass tyUid to the private pay that compares it with the
        // wrapper's uid before starting.
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("sdk_interface_type","pay_check_user_1");
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, -1, appInfo, pay, extra);
    }

    /**
     * 售卖型道具支付请求，tyUid需与当前登录用户一致
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param tyUid       用户Id
     * @param gameId      玩家所在游戏ID
     * @param appInfo     自定义信息
     * @param pay         支付回调接口
     */
    public void pay(String productId, String productName, String prodCount, String tyUid, int gameId, String appInfo, final SDKCallBack.Pay pay) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("sdk_interface_type","pay_check_user_2");
        pay(productId, productName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, gameId, appInfo, pay, extra);
    }

    /**
     * 消耗型钻石请求，tyUid需与当前登录用户一致
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param tyUid       用户Id
     * @param appInfo     自定义信息
     * @param pay         支付回调接口
     */
    public void consumeDiamond(String productId, String productName, String prodCount, String tyUid, String appInfo, final SDKCallBack.Pay pay) {
        // Same path as the uid-checked pay, but with CONSUME_DIAMOND, so the track id gets the C
        // prefix and the events are the diamond_consume ones.
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("sdk_interface_type","consume_check_user_1");
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, -1, appInfo, pay, extra);
    }

    /**
     * 消耗型钻石请求，tyUid需与当前登录用户一致
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param tyUid       用户Id
     * @param gameId      玩家所在游戏ID
     * @param appInfo     自定义信息
     * @param pay         回调接口
     */
    public void consumeDiamond(String productId, String productName, String prodCount, String tyUid, int gameId, String appInfo, final SDKCallBack.Pay pay) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("sdk_interface_type","consume_check_user_2");
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, gameId, appInfo, pay, extra);
    }

    /**
     * 消耗钻石
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param pay         回调接口
     * @param appInfo     自定义信息
     */
    public void consumeDiamond(String productId, String productName, String prodCount, final SDKCallBack.Pay pay, String appInfo) {
        // No uid check, CONSUME_DIAMOND type, and -1 as gameId for no game id.
        HashMap hashMap = new HashMap();
        hashMap.put("sdk_interface_type","consume_no_check_user_1");
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, appInfo, -1, pay, hashMap);
    }

    /**
     * 消耗钻石
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param gameId      玩家所在游戏ID
     * @param pay         回调接口
     * @param appInfo     自定义信息
     */
    public void consumeDiamond(String productId, String productName, String prodCount, int gameId, final SDKCallBack.Pay pay, String appInfo) {
        HashMap hashMap = new HashMap();
        hashMap.put("sdk_interface_type","consume_no_check_user_2");
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, appInfo, gameId, pay, hashMap);
    }

    /**
     * 消耗钻石
     *
     * @param productId   商品ID
     * @param productName 商品名称
     * @param prodCount   商品数量
     * @param gameId      玩家所在游戏ID
     * @param pay         回调接口
     * @param appInfo     自定义信息
     */
    public void consumeDiamond(String productId, String productName, String prodCount, int gameId, final SDKCallBack.Pay pay, String appInfo, HashMap hashMap) {
        // As in the matching pay overload, the caller's map is changed in place and forwarded as
        // the request extras.
        if (hashMap == null){
           hashMap = new HashMap();
        }
        hashMap.put("sdk_interface_type","consume_no_check_user_3");
        pay(productId, productName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, appInfo, gameId, pay, hashMap);
    }

    /**
     * Uid-checked payment: builds and tracks an order track id, then publishes PAY_BEGIN only when
     * the network is up and tyUid equals the wrapper's uid. Every other case ends with one fail
     * event and one pay callback.
     */
    private void pay(String productId, String productName, String prodCount, PayEventData.ProductType productType, String tyUid, int gameId, String appInfo, final SDKCallBack.Pay pay, HashMap hashMap) {
        SDKLog.i("pay");

        if (hashMap == null){
            hashMap = new HashMap();
        }
        String sdk_interface_type = "";
        // sdk_interface_type falls back to an empty string when the map has no such key or holds
        // null for it.
        if (hashMap.containsKey("sdk_interface_type") && null != hashMap.get("sdk_interface_type")) {
            sdk_interface_type = (String) hashMap.get("sdk_interface_type");
        }
        // Only CHARGE_DIRECT counts as a charge. Any other type gets the C prefix and the
        // diamond_consume event names.
        boolean isCharge = productType.equals(PayEventData.ProductType.CHARGE_DIRECT);
        String _sdk_order_track_id = "";
        if (isCharge){
            _sdk_order_track_id = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(PAY_TRACK_ID_TYPE.length());
        } else {
            _sdk_order_track_id = CONSUME_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(CONSUME_TRACK_ID_TYPE.length());
        }
        // The track id goes to SDKParamsBuilder through a static setter and into the map, so it
        // travels with both the analytics and the request.
        SDKParamsBuilder.setOrderTrackId(_sdk_order_track_id);
        hashMap.put("sdk_order_track_id",_sdk_order_track_id);
        GASDKMnanger.getGASDK().track(EventType.PAY, isCharge ? "sdk_c_pay_start" : "sdk_c_diamond_consume_start", SDKParamsBuilder.newInstance()
                .append("sdk_product_id", productId)
                .append("sdk_product_count", prodCount)
                .append("sdk_game_order_id", appInfo)
                .append("sdk_interface_type", sdk_interface_type)
                .append("sdk_order_track_id", _sdk_order_track_id)
                .append("sdk_event_type","normal"));
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // An empty tyUid never passes this test, so it always ends in the code 3 branch.
            if (!TextUtils.isEmpty(tyUid) && TextUtils.equals(tyUid, SDKWrapper.getInstance().getUid())) {
                PayEventData.PayReq payReq = new PayEventData.PayReq();
                payReq.prodId = productId;
                payReq.prodName = productName;
                payReq.pay = pay;
                payReq.productType = productType;
                payReq.appInfo = appInfo;
                // -1 becomes an empty string. Any other value, such as 12, becomes its decimal
                // text "12".
                payReq.gameId = gameId != -1 ? String.valueOf(gameId) : "";
                payReq.prodCount = prodCount;
                payReq.extra = hashMap;
                // The request leaves as a PAY_BEGIN event. The result arrives later through
                // payReq.pay, not from this method.
                EventBus.publish("PAY_BEGIN", payReq);
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, isCharge ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail", SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", productId)
                        .append("sdk_product_count", prodCount)
                        .append("sdk_game_order_id", appInfo)
                        .append("sdk_interface_type", sdk_interface_type)
                        .append("sdk_order_track_id", _sdk_order_track_id)
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_error_msg", "tyUid dose not match! need relogin!")
                        .append("sdk_error_code", String.valueOf(3)));
                // Mismatch result: callback code 3 with a JSON body whose inner code is 1. pay
                // must be non-null on this path.
                pay.callback(3, "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");
            }
        } else {
            // No network: a toast is shown, the fail event carries code -2, and the callback gets
            // -2 with a null message.
            SDKToast.Toast("网络异常");
            GASDKMnanger.getGASDK().track(EventType.PAY, isCharge ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail", SDKParamsBuilder.newInstance()
                    .append("sdk_product_id", productId)
                    .append("sdk_product_count", prodCount)
                    .append("sdk_game_order_id", appInfo)
                    .append("sdk_interface_type", sdk_interface_type)
                    .append("sdk_order_track_id", _sdk_order_track_id)
                    .append("sdk_error_msg", "网络异常!")
                    .append("sdk_error_code", String.valueOf(-2))
                    .append("sdk_event_type", "abnormal"));
            pay.callback(-2, null);
        }
    }

    /**
     * Payment without a uid check: the same track-id and event steps as the uid-checked pay, and
     * PAY_BEGIN is published whenever the network is up.
     */
    private void pay(String productId, String productName, String prodCount, PayEventData.ProductType productType, String appInfo, int gameId, final SDKCallBack.Pay pay, HashMap hashMap) {
        SDKLog.i("pay");
        if (hashMap == null){
            hashMap = new HashMap();
        }
        String sdk_interface_type = "";
        if (hashMap.containsKey("sdk_interface_type") && null != hashMap.get("sdk_interface_type")){
            sdk_interface_type = (String) hashMap.get("sdk_interface_type");
        }

        boolean isCharge = productType.equals(PayEventData.ProductType.CHARGE_DIRECT);
        String _sdk_order_track_id = "";
        if (isCharge){
            _sdk_order_track_id = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(PAY_TRACK_ID_TYPE.length());
        } else {
            _sdk_order_track_id = CONSUME_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(CONSUME_TRACK_ID_TYPE.length());
        }
        // Same static setter and map entry as the uid-checked path, so the request and the
        // analytics share the id.
        SDKParamsBuilder.setOrderTrackId(_sdk_order_track_id);
        hashMap.put("sdk_order_track_id",_sdk_order_track_id);
        GASDKMnanger.getGASDK().track(EventType.PAY, isCharge ? "sdk_c_pay_start" : "sdk_c_diamond_consume_start", SDKParamsBuilder.newInstance()
                .append("sdk_product_id", productId)
                .append("sdk_product_count", prodCount)
                .append("sdk_game_order_id", appInfo)
                .append("sdk_interface_type", sdk_interface_type)
                .append("sdk_order_track_id", _sdk_order_track_id)
                .append("sdk_event_type","normal"));
        // Only network availability decides here; there is no uid comparison.
        if (SDKWrapper.getInstance().isNetAvailable()) {
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = productId;
            payReq.prodName = productName;
            payReq.pay = pay;
            payReq.productType = productType;
            payReq.appInfo = appInfo;
            payReq.gameId = gameId != -1 ? String.valueOf(gameId) : "";
            payReq.prodCount = prodCount;
            payReq.extra = hashMap;
            EventBus.publish("PAY_BEGIN", payReq);
        } else {
            SDKToast.Toast("网络异常");
            GASDKMnanger.getGASDK().track(EventType.PAY, isCharge ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail", SDKParamsBuilder.newInstance()
                    .append("sdk_product_id", productId)
                    .append("sdk_product_count", prodCount)
                    .append("sdk_game_order_id", appInfo)
                    .append("sdk_interface_type", sdk_interface_type)
                    .append("sdk_order_track_id", _sdk_order_track_id)
                    .append("sdk_event_type","abnormal")
                    .append("sdk_error_msg", "网络异常!")
                    .append("sdk_error_code", String.valueOf(-2)));
            // The callback gets -2 with a null message, matching the uid-checked path.
            pay.callback(-2, null);
        }
    }

    /**
     * 第三方扩展信息接口，无返回值
     *
     * @param cmdStr 扩展信息
     */
    public void thirdExtend(String cmdStr, SDKCallBack.Extend callback) {
        // Returns at once. The result reaches callback from whichever listener handles
        // THIRD_EXTEND_INTERFACE. No analytics event is sent.
        SDKLog.i("third extend : " + cmdStr);
        LoginEventData.Login data = new LoginEventData.Login();
        data.thirdExtendInfo = cmdStr;
        data.extend = callback;
        EventBus.publish("THIRD_EXTEND_INTERFACE", data);
    }

    /**
     * 退出SDK
     */
    public void exit(String sdkName, SDKCallBack.Exit exitcallBack) {
        // A runtime exit SDK held by the wrapper wins; sdkName is used only when the wrapper has
        // none.
        SDKLog.w("exit : " + sdkName);
        LoginEventData.Login exitData = new LoginEventData.Login();
        String sdk = SDKWrapper.getInstance().getExitSDK();
        if (TextUtils.isEmpty(sdk))
            sdk = sdkName;

        exitData.exit = exitcallBack;
        exitData.sdkName = sdk;
        EventBus.publish("THIRD_SDK_EXIT", exitData);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 退出SDK，未指定sdkName时使用配置中的退出SDK
     */
    public void exit(SDKCallBack.Exit exitcallBack) {
        SDKLog.w("Lumen exit without name");
        LoginEventData.Login exitData = new LoginEventData.Login();
        exitData.exit = exitcallBack;
        // Precedence is the runtime exit SDK first, then the alritra_third_exit config value.
        String sdk = SDKWrapper.getInstance().getExitSDK();
        if (TextUtils.isEmpty(sdk))
            sdk = SDKWrapper.getInstance().getStringData("alritra_third_exit");
        // If neither source has a value, the event goes out with an empty or null sdkName.
        exitData.sdkName = sdk;
        EventBus.publish("THIRD_SDK_EXIT", exitData);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * SDK最终退出，区别于exit
     */
    public void finalExit(String sdkName) {
        // Publishes the final-exit event with an empty data object. It is separate from the
        // THIRD_SDK_EXIT event that exit sends.
        SDKLog.i("finalExit");
        LoginEventData.Login exitData = new LoginEventData.Login();
        EventBus.publish("THIRD_SDK_EXIT_FINALLY", exitData);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 显示小窗
     * 隐藏需要调用hideFloatWin
     */
    public void showFloatWin() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // The event has no payload. Per the method doc, hiding goes through hideFloatWin, which
        // publishes VIEW_FLOAT_WIN_HIDE.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏小窗
     */
    public void hideFloatWin() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Mirror of showFloatWin, also with no payload.
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);

    }

    /**
     * Application onCreate接入，请在主工程的Application实现这个接口
     *
     * @param application this
     */
    public void onApplicationCreate(Application application) {
        // Steps run in this order: APPLICATION_CREATE listeners first, then the crash handler and
        // device info, then DataManager and the third-party manager.
        SDKLog.i("onApplicationCreate");
        EventBus.publish("APPLICATION_CREATE", application);

        CrashHandler.get().init();
        // Device info is set up with the application here. init later reads the device id from it
        // on a background thread.
        DeviceInfo.getInstance().init(application);
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        // Complement of the check in the private init: here DataManager is set up when create_user
        // is empty or the target SDK is below 23.
        if (TextUtils.isEmpty(ThirdSDKManager.getString("create_user")) || application.getApplicationInfo().targetSdkVersion < 23) {
            DataManager.getInstance().init(application);
        }
        ThirdSDKManager.getIns().init(application);
        SDKLog.i("onApplicationCreate success");
    }

    public boolean onPluginCreate(Application app) {
        // The result is whatever the third-party manager reports for plugin creation.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("onPluginCreate");
        return ThirdSDKManager.getIns().onPluginCreate(app);
    }

    public void onAttachBaseContext(Context context, Application application) {
        SDKLog.i("onAttachBaseContext");
        // Forwarded unchanged; no event is published.
        ThirdSDKManager.getIns().onAttachBaseContext(context, application);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only for the app's main process, whose name equals the package name. Any other
     * process name, or a pid missing from the list, gives false.
     */
    public boolean shouldInit(Application application) {

        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        // Example: for package pkg, a process named pkg with this pid returns true. In a process
        // named pkg:push the name differs, and the loop ends with false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onActivityCreate接入，请在主工程的MainActivity中实现这个接口
     *
     * @param activity MainActivity
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("onActivityCreate");
        // An ExitGame extra on the intent ends the game: a registered user action gets 0, the
        // activity finishes and the process is killed. None of the normal create steps run.
        if (activity.getIntent().getBooleanExtra("ExitGame", false)) {
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");
            if (SDKCallBacks.getIns().getUserAction() != null)
                SDKCallBacks.getIns().getUserAction().callback(0);
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // The normal path publishes ACTIVITY_CREATE before setting up the emulator check, the
            // current activity, the third-party wrapper and the SMS sender.
            EventBus.publish("ACTIVITY_CREATE", activity);

            SDKLog.i("onActivityCreate----->AntiEmulatorUtil.getInstance().init");
            AntiEmulatorUtil.getInstance().init(activity);
            SDKLog.i("onActivityCreate----->SDKWrapper.getInstance().setCurAct");
            // init also calls this method, so after init the wrapper's current activity is the one
            // passed here.
            SDKWrapper.getInstance().setCurAct(activity);

            SDKLog.i("onActivityCreate----->ThirdSDKWrapper.get().init");
            ThirdSDKWrapper.get().init();
            SDKLog.i("onActivityCreate----->SMSSender.getIns().init");
            SMSSender.getIns().init(activity);

            SDKLog.i("onActivityCreate success");
        }
    }

    public void onLauncherActivityCreate(Activity activity) {
        // The method name and the line number both come from frame [2], the caller.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Logs with a fixed tag through the platform logger instead of SDKLog.
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", activity);
    }

    /**
     * Relaunches the activity class the wrapper recorded as top, in this app's package, with the
     * saved extras. It is started from the wrapper's activity, not the one passed in, and nothing
     * happens when no top activity is recorded.
     */
    private void recoverState(Activity activity) {
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent top = new Intent();
            top.setComponent(new ComponentName(activity.getPackageName(), SDKWrapper.getInstance().getTopAct()));
            top.putExtras(SDKWrapper.getInstance().getTopData());
            SDKWrapper.getInstance().getAct().startActivity(top);
        }
    }

    /**
     * 主工程activity的返回键事件接入
     */
    public void onBackPressed(Activity activity) {
        SDKLog.i("onBackPressed");
        EventBus.publish("ACTIVITY_BACK_PRESSED", activity);
    }

    /**
     * onActivityDestroy接入，请在主工程的MainActivity中实现这个接口
     *
     * @param activity MainActivity
     */
    public void onActivityDestroy(Activity activity) {
        // Steps run in this order: ACTIVITY_DESTROY listeners first, then the data managers and
        // SMS sender are released, then the third-party manager is told.
        SDKLog.i("onActivityDestroy");
        EventBus.publish("ACTIVITY_DESTROY", activity);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        SMSSender.getIns().destroy(activity);
        ThirdSDKManager.getIns().onDestory();
    }

    /**
     * 主工程activity的activity onStop时间接入
     */
    public void onActivityStop(Activity activity) {
        SDKLog.i("onActivityStop");
        EventBus.publish("ACTIVITY_STOP", activity);
    }

    /**
     * 主工程activity的activity onPause事件接入
     */
    public void onActivityPause(Activity activity) {
        SDKLog.i("onActivityPause");
        EventBus.publish("ACTIVITY_PAUSE", activity);
    }

    /**
     * 主工程的activity onRestart事件接入
     */
    public void onActivityRestart(Activity activity) {
        SDKLog.i("onActivityRestart");
        EventBus.publish("ACTIVITY_RESTART", activity);
        // recoverState runs after the ACTIVITY_RESTART listeners, so the recorded top activity is
        // relaunched once they have run.
        recoverState(activity);


        // getIntent returns the activity's current intent, which stays the one that started it
        // unless the activity replaced it.
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Only extras holding both alert and payload count as a push message. typushid may be
            // absent, and state defaults to 3 when missing.
            if (bundle.containsKey("alert") && bundle.containsKey("payload")) {
                // 说明有推送附加信息
                PushMessage msg = new PushMessage();

                msg.alert = bundle.getString("alert");
                msg.typushid = bundle.getString("typushid");
                msg.payload = bundle.getString("payload");
                msg.state = bundle.getInt("state", 3);

                // 持久化推送消息
                TyNotifyReceiver.persistPushMsg(activity, msg);
            }
        }
    }

    /**
     * 主工程activity的activity onStart时间接入
     */
    public void onActivityStart(Activity activity) {
        SDKLog.i("onActivityStart");
        EventBus.publish("ACTIVITY_START", activity);
    }

    /**
     * 主工程的activity onNewIntent事件接入
     */
    public void onNewIntent(Intent intent) {
        SDKLog.i("onNewIntent");
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    public void onLauncherNewIntent(Intent intent) {
        SDKLog.i("onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }


    public void onLauncherResume(Activity activity) {
        SDKLog.i("onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }

    /**
     * 主工程的activity onResume事件接入
     */
    public void onActivityResume(Activity activity) {
        SDKLog.i("onActivityResume");
        EventBus.publish("ACTIVITY_RESUME", activity);
        // After the ACTIVITY_RESUME listeners, the pay manager and the utility class get their own
        // resume calls.
        PayManager.getIns().onResume(activity);
        AlriTraUtil.onResume();
    }

    /**
     * 主工程的activity onActivityResult事件接入
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.i("onActivityResult");
        // The three values are wrapped in one object because each event carries a single payload.
        GameEventData.ActivityResult activityResultData = new GameEventData.ActivityResult(requestCode, resultCode, data);
        EventBus.publish("ACTIVITY_RESULT", activityResultData);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        SDKLog.i("onRequestPermissionsResult");
        // Permission results are bundled the same way and published under PERMISSIONS_PAUSE.
        GameEventData.ActivityPermissonResult activityPermissonResult = new GameEventData.ActivityPermissonResult(requestCode,permissions,grantResults);
        EventBus.publish("PERMISSIONS_PAUSE",activityPermissonResult);
    }

    /**
     * Saving Activity State调用
     */
    public void onActivitySaveInstanceState(Bundle outState) {
        // The outState bundle is the payload, so listeners receive the same object the platform
        // will save.
        EventBus.publish("ACTIVITY_SAVEINSTANCE", outState);
    }

    /**
     * Restoring Activity State调用
     */
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        EventBus.publish("ACTIVITY_RESTOREINSTANCE", savedInstanceState);
    }

    /**
     * v6获取手机验证码
     * @param mobile 手机号
     * @param type 验证码用途类型
     **/
    public void getV6VerfyCode(final String mobile, final String type, final SDKCallBack.Base1 callback) {

        HashMap<String, String> extra = new HashMap<String, String>();
        String _sdk_login_track_id = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        extra.put("sdk_login_track_id", _sdk_login_track_id);

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start", SDKParamsBuilder.newInstance()
                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type","normal"));
        LoginManager.getInstance().getV6VerfyCode(mobile, type, callback, extra);
    }

    /**
     * 更换绑定的手机号
     * @param mobole 手机号
     * @param vcode 验证码
     * @param password 密码
     * @param userId 用户ID
     * @param extra 附加信息
     * @param callback Base1回调函数
     */
    public void exchangeMobile(final String mobole, final String vcode, final String password, final String userId, final String extra, final SDKCallBack.Base1 callback) {

        // The request is forwarded first and the verify event sent afterwards. The result comes
        // back through callback.
        LoginManager.getInstance().exchangeMobile(mobole, vcode, password, userId, extra, callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * 获取用户渠道信息 Get user channel information
     *
     * @param type     渠道类型 channel type
     * @param callback 回调函数 callback
     */
    public void getSnsInfo(String type, SDKCallBack<SnsInfo> callback) {
        SDKLog.i("login begin" + type);
        HashMap<String, String> extra = new HashMap<String, String>();
        String _sdk_login_track_id = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        extra.put("sdk_login_track_id", _sdk_login_track_id);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(type))
                .append("sdk_login_channel_type", type)
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type","normal"));

        // Installs a hook so the third-party result becomes SnsInfo for callback instead of
        // completing a login. loginByType, thirdLogin and the switchAccount overloads clear this
        // hook. thirdLogin gets false here, where the login paths pass true.
        SDKCallBacks.getIns().setSnsCallbackHook(new GetSnsInfoImp(type, callback));
        // On a failed start, callback gets code 1 at once, with an SnsInfo whose extras bundle
        // holds only the track id.
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), type, false, extra)) {
            final SnsInfo snsInfo = new SnsInfo();
            snsInfo.extras = new Bundle();
            snsInfo.extras.putString("sdk_login_track_id", _sdk_login_track_id);
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail", SDKParamsBuilder.newInstance()
                    .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(type))
                    .append("sdk_login_channel_type", type)
                    .append("sdk_error_msg", "拉起三方授权失败，登录方式不合法")
                    .append("sdk_error_code", String.valueOf(1))
                    .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                    .append("sdk_login_track_id", _sdk_login_track_id)
                    .append("sdk_event_type","abnormal"));
            callback.call(1, snsInfo, "拉起三方授权失败，登录方式不合法");
        }
        SDKLog.i("login end");
    }

    /**
     * 通过 SnsInfo 登录 Log in via SnsInfo
     */
    public void loginBySnsInfo(final SnsInfo snsInfo, final SDKCallBack.Login callback) {
        String _sdk_login_track_id=IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        if(null!=snsInfo&&null!= snsInfo.ids&&!TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))){
            _sdk_login_track_id =  snsInfo.ids.get("sdk_login_track_id");
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo != null ? snsInfo.type : ""))
                .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type","normal"));
        // callback is both registered as a login listener and passed directly to LoginManager.
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().loginBySnsInfo(snsInfo, callback);
    }

    /**
     * 校验 SnsInfo
     *
     * @param snsInfo sns info
     */
    public void checkSnsInfo(final SnsInfo snsInfo, final SDKCallBack.Base1 callback) {
        String _sdk_login_track_id=IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        // Same track id reuse as loginBySnsInfo. A null snsInfo gives an empty check type.
        if(null!=snsInfo&&null!= snsInfo.ids&&!TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))){
            _sdk_login_track_id =  snsInfo.ids.get("sdk_login_track_id");
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_start", SDKParamsBuilder.newInstance()
                .append("sdk_check_type",snsInfo!=null?snsInfo.type:"")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type","normal"));
        LoginManager.getInstance().checkSnsInfo(snsInfo,callback);
    }

    /**
     * 三方账号与已有账号绑定
     */
    public void bindBySnsId(SnsInfo snsInfo,String uid, SDKCallBack.Base1 listener){
        String _sdk_login_track_id=IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        // Same track id reuse as loginBySnsInfo. A null snsInfo gives an empty bind type.
        if(null!=snsInfo&&null!= snsInfo.ids&&!TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))){
            _sdk_login_track_id =  snsInfo.ids.get("sdk_login_track_id");
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start", SDKParamsBuilder.newInstance()
                .append("sdk_bind_type",snsInfo!=null?snsInfo.type:"")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type","normal"));
        LoginManager.getInstance().bindBySnsId(snsInfo,uid,listener);
    }

    public void checkDevice(SDKCallBack.Base1 callback){
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Only forwarding after the verify event; the result comes back through callback.
        LoginManager.getInstance().checkDevice(callback);
    }

    /**
     * 使用Token登录
     *
     * @param tyToken 用户token
     * @param callback 登录结果回调
     */
    public void loginByToken(String tyToken, final SDKCallBack.Login callback) {
        HashMap<String, String> extra = new HashMap<String, String>();
        // Token logins use the T prefix. The id reaches LoginManager through extra.
        String _sdk_login_track_id = TOKEN_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(TOKEN_TRACK_ID_TYPE.length());
        extra.put("sdk_login_track_id", _sdk_login_track_id);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_start", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_login_track_id", _sdk_login_track_id)
                .append("sdk_event_type","normal"));
        LoginManager.getInstance().loginByToken(tyToken, callback, extra);
    }


    /**
     * 检查该游戏当前所具备的权限
     */
    public void checkPushPre(SDKCallBack.Cpp callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("check1");
        // Forwarded to the utility class; the result comes back through callback.
        AlriTraUtil.checkPushPre(callback);
    }

    /**
     * 跳转到设置页
     */
    public void jumpSetting(SDKCallBack.Successful callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        AlriTraUtil.jumpSetting(callback);
    }

    /**
     * 检查及申请权限
     */
    public boolean checkPermissions(Context context,String[] permissions,String tipContent){
        // Request code 98 is fixed here, and the boolean comes straight from the helper.
        return PermissionsHelper.checkAndRequestPermissions(context,permissions,tipContent,98);
    }

    /**
     * 跳转到应用市场
     */
    public void jumpAppMarket() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        AlriTraUtil.jumpAppMarket();
    }

    /**
     * 获取deviceId
     */
    public String getDeviceId() {
        // Returns whatever the wrapper holds now. The background task started in init sets it and
        // may not have finished yet.
        return SDKWrapper.getInstance().getDeviceId();
    }
    public void  getDeviceId(SDKCallBack.Base1 callback) {
        // Callback form, delegated to the wrapper.
        SDKWrapper.getInstance().getDeviceId(callback);
    }

}
