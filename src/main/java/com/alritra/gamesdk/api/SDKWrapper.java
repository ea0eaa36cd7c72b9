/*
 * Holds the SDK's process-wide state in a lazily created singleton: the current activity, app and
 * client ids, the server address, login data, device ids and a few UI flags. init stores the
 * server and ids and starts the login, pay, push and third-party managers. updateServer rewrites
 * the server and asks each network helper to refresh its API. getRetrofit builds a fresh OkHttp
 * client with two interceptors: the first adds device tracking parameters, and the second, when
 * encryption is requested, appends a code computed over all parameters and sets a User-Agent
 * header. Login results are saved here and read back through getUid, getLoginInfo and the related
 * getters.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

// SDK对外的Wrapper类
public class SDKWrapper {
    /**
     * Created by the first getInstance call and shared by every caller after that.
     */
    private static SDKWrapper instance = null;

    private Activity mAct = null;
    private String mAuthCode = null;
    /**
     * Starts as "0" before any login. clearLoginInfo sets it to null, after which getUid falls
     * back to loginInfo.
     */
    private String mUid = "0";
    private String mAppId;
    private String mClientId;
    private String mExitSDK = null;
    private PhoneInfo phoneInfoInstance;
    private String mServer;
    private LoginManager loginManager = null;
    private LoginInfo loginInfo = null;
    private ConnectivityManager manager = null;
    private String topAct;
    private Bundle topData;
    private String deviceId;
    /**
     * Volatile, so a value set by setOaid on one thread is seen by the OkHttp threads that read it
     * through getOaid inside the interceptor.
     */
    private volatile String oaid;
    /**
     * setTimeout sets these together, and getRetrofit applies them only when the amount is
     * non-zero and the unit is set.
     */
    private long clientTimeout = 0;
    private TimeUnit clietUnit = null;

    private LoginConfig loginConfig;

    private static final String ERROR_MSG_NO_NETWORK = "网络异常，请检查您的网络设置。";
    private static final String ERROR_MSG_NO_SERVICE = "服务器开小差了，请稍后再试。";
    /**
     * Cached escaped User-Agent, filled by the first getUserAgent call and then reused by every
     * later request.
     */
    private static String uA;
    private static final String USER_AGENT = "User-Agent";

    private Dialog curDialog;

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /**
     * These overloads default to encryption on and to the configured server.
     */
    public Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    public Retrofit getRetrofit(String url) {
        return getRetrofit(true, url);
    }

    public Retrofit getRetrofit(final boolean needEncrypt) {
        return getRetrofit(needEncrypt, null);
    }

    public Retrofit getRetrofit(final boolean needEncrypt, String server) {
        String baseUrl = getServer();
        if (!TextUtils.isEmpty(server)) {
            baseUrl = server;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        OkHttpClient client = getOkHttpClient();
        // Only the connect timeout is changed; without setTimeout the OkHttp default stays.
        if (0 != clientTimeout && null != clietUnit) {
            client.setConnectTimeout(clientTimeout, clietUnit);
        }

        // 添加公用参数
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl newHttpUrl = null;
                HttpUrl url = request.httpUrl();
                // a form post (a password kept out of the URL) gets the same common parameters as a GET
                if (request.method().equalsIgnoreCase("get") || needEncrypt && isForm(request)) {
                    // setQueryParameter replaces any parameter of the same name already in the URL
                    // instead of adding a second one. getPhoneInfo may collect device data here on
                    // first use.
                    newHttpUrl = url.newBuilder()
                            .setQueryParameter("adTraceNamespace", SDKWrapper.getInstance().getPhoneInfo().getNameSpace())
                            .setQueryParameter("adTraceAid", SDKWrapper.getInstance().getPhoneInfo().getAid())
                            .setQueryParameter("oaid", SDKWrapper.getInstance().getOaid())
                            .setQueryParameter("original_deviceid", SDKWrapper.getInstance().getDeviceId())
                            .build();
                } else {
                    // Requests of any other kind go on with their URL unchanged.
                    newHttpUrl = request.httpUrl().newBuilder().build();
                }
                Request newRequest = chain.request().newBuilder().url(newHttpUrl).build();
                return chain.proceed(newRequest);
            }
        });

        // Runs after the common-parameter interceptor, so on GET requests (and those form posts)
        // the code is computed over every query parameter including adTraceNamespace, adTraceAid,
        // oaid and original_deviceid. Reordering the two would leave those out of the code.
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl newHttpUrl = null;
                if (needEncrypt) {
                    HttpUrl url = request.httpUrl();
                    Set<String> set = url.queryParameterNames();
                    if (set != null && set.size() > 0) {
                        Log.d("Retrofit", set.toString());
                        Bundle params = new Bundle();
                        for (String key : set) {
                            params.putString(key, url.queryParameter(key));
                        }
                        // Each form field is URL-decoded and added to the Bundle, and it
                        // overwrites a query value of the same name. A field without '=' is
                        // skipped. The split limit of 2 keeps any '=' inside the value, so "a=b=c"
                        // gives a -> "b=c".
                        if (isForm(request)) {
                            Buffer body = new Buffer();
                            request.body().writeTo(body);
                            for (String field : body.readUtf8().split("&")) {
                                String[] pair = field.split("=", 2);
                                if (pair.length == 2) {
                                    params.putString(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                                }
                            }
                        }
                        // Every query parameter, and each field of a form body, is copied into a
                        // Bundle and turned into one value, which is then appended as the "code"
                        // parameter. A request with no query parameters gets no code.
                        String code = Http.createUrlEncryptCode(params);
                        newHttpUrl = request.httpUrl().newBuilder().addQueryParameter("code", code).build();
                    } else {
                        // This branch only logs the body; the POST is sent without a code.
                        if (request.method().equalsIgnoreCase("post")) {
                            SDKLog.i("POST", "type:[" + request.body().contentType() + "]\tbody:" + request.body().toString());
                        }
                        newHttpUrl = request.httpUrl().newBuilder().build();
                    }
                } else {
                    newHttpUrl = request.httpUrl().newBuilder().build();
                }

                // The User-Agent header is added whether or not encryption is on.
                Request newRequest = chain.request().newBuilder().url(newHttpUrl)
                        .addHeader("User-Agent", getUserAgent(mAct)).build();
                // The query carries tokens, passwords and real-name data, so only the path is logged.
                SDKLog.i("REQUEST", String.format("Sending request %s on %s%n%s",
                        newRequest.httpUrl().encodedPath(), chain.connection(), newRequest.headers()));
                long t1 = System.nanoTime();
                Response response = chain.proceed(newRequest);
                long t2 = System.nanoTime();
                // The elapsed time is converted from nanoseconds to milliseconds: 2,500,000 ns
                // prints as 2.5ms.
                SDKLog.i("RESPONSE", String.format("Received response for %s in %.1fms%n%s",
                        response.request().httpUrl().encodedPath(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        });

        // Responses are parsed with Gson, and calls can be returned as RxJava observables.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * True only when the body's content subtype is x-www-form-urlencoded. A request with no body,
     * or a body with no content type, gives false.
     */
    private static boolean isForm(Request request) {
        return request.body() != null && request.body().contentType() != null
                && "x-www-form-urlencoded".equals(request.body().contentType().subtype());
    }

    private static String getUserAgent(Activity context) {
        String userAgent = "";

        if (!TextUtils.isEmpty(uA)) {
            userAgent = uA;
        } else {
            userAgent = System.getProperty("http.agent");
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }

            uA = sb.toString();
            userAgent = uA;
        }

        return userAgent;
    }

    private OkHttpClient getOkHttpClient() {
        // 使用系统默认的证书链与主机名校验
        return new OkHttpClient();
    }

    static {
        // Loaded when the class is first initialized, before any instance is created.
        System.loadLibrary("nicai");
    }

    /**
     * setServer runs first, so a null server throws before any other field is set. mAct must be
     * stored before ThirdSDKManager.onActCreate reads it through getAct.
     */
    public void init(Activity act, int appId, String clientId, String server) {
        SDKLog.e("init SDK!");
        SDKLog.d("init server=====>" + server);
        SDKLog.d("init clientId=====>" + clientId);
        SDKLog.d("init appId=====>" + appId);

        setServer(server);

        mAct = act;
        // Kept as a string, so appId 10001 becomes "10001", which isForCP later parses back.
        mAppId = "" + appId;
        mClientId = clientId;

        loginManager = LoginManager.getInstance();
        loginManager.init();
        SDKCallBacks.getIns();
        PayManager.getIns();
        GameUtilManager.getIns();

        ThirdSDKManager.getIns().onActCreate(getAct());
        AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");

        TYPushManager.getInstance().init();
        TYPushManager.getInstance().startPush(getContext());
    }

    /**
     * Replaces the app id given to init with the one from the login result, so isForCP afterwards
     * reflects the logged-in app.
     */
    public void saveLoginInfo(LoginResult result) {
        loginInfo = result.loginInfo;
        mAppId = loginInfo.appId;
        mAuthCode = loginInfo.authorCode;
        mUid = loginInfo.userId;
        mExitSDK = result.exitSDK;

        GASDKMnanger.getInstance().setUserId(mUid);

        try {
            // Mode 0 is private mode. commit writes synchronously, and LOGIN_SUCCESS_DATA is
            // published only if that write does not throw.
            SharedPreferences sp = getContext().getSharedPreferences("duokuConfig", 0);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("disableDuokuAds", result.disableDuokuAds);
            edit.commit();

            // send user info
            EventBus.publish("LOGIN_SUCCESS_DATA", loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * uid为空时返回新的空LoginInfo
     */
    public LoginInfo getLoginInfo() {
        // Checks getUid rather than loginInfo, so an empty uid gives the caller an empty object
        // instead of null.
        if (TextUtils.isEmpty(getUid())) {
            return new LoginInfo();
        }
        return loginInfo;
    }

    /**
     * Afterwards getUid returns null, because loginInfo is gone too, and getMobile and getUserName
     * return null until saveLoginInfo runs again.
     */
    public void clearLoginInfo() {
        loginInfo = null;
        mAuthCode = null;
        mUid = null;
    }

    public String getForceLoginSDKName() {
        return getInstance().getStringData("alritra_thirdLogin");
    }

    /**
     * A missing key means false. Otherwise parseBoolean applies, so only "true", in any letter
     * case, gives true.
     */
    public boolean isShowLoginWays4Third() {
        String stringData = getInstance().getStringData("third_with_single");
        if (TextUtils.isEmpty(stringData)) {
            return false;
        } else {
            return Boolean.parseBoolean(stringData);
        }
    }

    /**
     * Fills a new PhoneInfo from device identifiers and Build fields, then reports the elapsed
     * milliseconds through LogManager.
     */
    private void phoneInfoInit() {
        long start = System.currentTimeMillis();
        phoneInfoInstance = new PhoneInfo();

        phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
        phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
        phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());

        phoneInfoInstance.setDeviceName(android.os.Build.MODEL);
        phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
        phoneInfoInstance.setIMEI(AlriTraUtil.getIMEI());
        phoneInfoInstance.setIMSI(AlriTraUtil.getIMSI());
        phoneInfoInstance.setICCID(AlriTraUtil.getICCID());
        phoneInfoInstance.setAndroidId(AlriTraUtil.getAndroidId());
        phoneInfoInstance.setMac(AlriTraUtil.getEncryptMac());
        phoneInfoInstance.setIMEI1(AlriTraUtil.getIMEI1());
        phoneInfoInstance.setIMEI2(AlriTraUtil.getIMEI2());

        phoneInfoInstance.setBuildName(android.os.Build.ID);
        phoneInfoInstance.setHardwareName(android.os.Build.HARDWARE);
        phoneInfoInstance.setOsVersion(android.os.Build.VERSION.RELEASE);
        phoneInfoInstance.setOsName("android");
        phoneInfoInstance.setApiLevel(String.valueOf(android.os.Build.VERSION.SDK_INT));

        LogManager.getInstance().reportLog("5",
                String.valueOf(System.currentTimeMillis() - start), AlriTraUtil.getDeviceName());
    }

    private void setServer(String server) {
        mServer = server.endsWith("/") ? server : (server + "/");
    }

    public void updateServer(String server) {
        setServer(server);
        refreshRetrofitApiServices();
    }

    /**
     * Asks each listed network helper to refresh its API after the server address has changed.
     */
    private void refreshRetrofitApiServices() {

        ApiHelper.getInstance().refreshApi();

        LogManager.getInstance().refreshApi();

        LoginNetMsgCenter.getInstance().refreshApi();

        PayNetMsgCenter.getIns().refreshApi();

        TYPushManager.getInstance().refreshApi();

        GameUtilManager.getIns().refreshApi();
    }

    public String getStringData(String name) {
        return ThirdSDKManager.getString(name);
    }

    // SDK自带的Dialog管理
    public Dialog getCurDialog() {
        return curDialog;
    }

    public void setCurDialog(Dialog dialog) {
        curDialog = dialog;
    }

    /**
     * True for numeric app ids above 9999 except 10063: "10001" gives true, while "9999" and
     * "10063" give false. An empty id gives false, and a non-numeric id throws
     * NumberFormatException.
     */
    public boolean isForCP() {
        return !TextUtils.isEmpty(mAppId) && Integer.parseInt(mAppId) > 9999 && Integer.parseInt(mAppId) != 10063;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId为空时在后台线程获取后回调
     */
    public void getDeviceId(SDKCallBack.Base1 base) {
        // With a stored id, the callback runs at once on the caller's thread. Otherwise a one-off
        // executor fetches the id in the background and calls back on that thread with code 0;
        // shutdown lets that single task finish and then ends the thread. The fetched id goes only
        // to the callback, and the field is not changed.
        final SDKCallBack.Base1 callback = base;
        if (!TextUtils.isEmpty(deviceId)) {
            callback.callback(0, deviceId);
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String id = DeviceInfo.getInstance().getDeviceId();
                    callback.callback(0, id);
                }
            });
            executor.shutdown();
        }
    }

    public void setOaid(String id) {
        this.oaid = id;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getChannelName() {
        return getStringData("alritra_channelName");
    }

    public String getGameName() {
        return getStringData("alritra_gameName");
    }

    public String getSubGameName() {
        return getStringData("alritra_subGameName");
    }

    public String getPackageName() {
        return getStringData("alritra_packageName");
    }

    public String getVersionName() {
        return getStringData("alritra_versionName");
    }

    public String getCloudId() {
        return getStringData("alritra_cloudId");
    }

    public String getGameId() {
        return getStringData("alritra_gameId");
    }

    public String getMobile() {
        return loginInfo == null ? null : loginInfo.mobile;
    }

    public String getUserName() {
        return loginInfo == null ? null : loginInfo.userName;
    }

    public String getServer() {
        return mServer;
    }

    public PhoneInfo getPhoneInfo() {
        // Built on first use; after that the same PhoneInfo is returned.
        if (phoneInfoInstance == null) {
            phoneInfoInit();
        }
        return phoneInfoInstance;
    }

    public void setCurAct(Activity act) {
        mAct = act;
    }

    public Activity getAct() {
        return mAct;
    }

    public Context getContext() {
        // The context comes from ThirdSDKManager, not from mAct.
        return ThirdSDKManager.getIns().getContext();
    }

    public String getUid() {
        // Falls back to loginInfo only when mUid is null or empty, and caches the result into
        // mUid. The initial "0" is not empty, so before any login this returns "0".
        if (TextUtils.isEmpty(mUid)) {
            if (null != loginInfo) {
                mUid = loginInfo.userId;
            }
        }
        return mUid;
    }

    public String getSnsId() {
        // Returns an empty string when there is no login, whereas getMobile returns null.
        return loginInfo==null?"":loginInfo.snsId;

    }

    public String getExitSDK() {
        return mExitSDK;
    }

    public void setUid(String _uid) {
        mUid = _uid;
    }

    public void setAuthCode(String _authCode) {
        mAuthCode = _authCode;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getDBFolderPath(Context ctx) {
        // A null context gives null. The app id from resources picks the path: "9999" uses the
        // one-argument SDKBufDir path, and any other id is passed through to the per-app variant.
        if (ctx == null) {
            return null;
        }

        String dbPath = null;
        String appId = ResourceUtil.getString(ctx, "alritra_appId");
        if ("9999".equals(appId)) {
            dbPath = SDKBufDir.GetAccountDBFile(ctx);
        } else {
            dbPath = SDKBufDir.GetAccountDBFile(ctx, appId);
        }
        return dbPath;
    }

    public String getDBFilePathOld(Context ctx) {
        return SDKBufDir.GetOldAccountDBFile(ctx);
    }

    /**
     * 检查网络
     *
     * @return boolean
     */
    public boolean isNetAvailable() {
        // The ConnectivityManager is fetched once through getContext and then reused.
        if (manager == null) {
            manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo ni = manager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return ni != null && ni.isConnected();
    }

    public void setTopAct(String actName, Bundle bundle) {
        topAct = actName;
        topData = bundle;
    }

    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public LoginConfig getLoginConfig() {
        if (null == loginConfig) {
            loginConfig = LoginManager.getInstance().getLocalConfig();
        }
        return loginConfig;
    }

    public boolean isNetWorkError(Throwable e) {
        // Timeouts count as network errors because they are InterruptedIOException subclasses;
        // subclasses of the other listed types match as well.
        return e instanceof InterruptedIOException || e instanceof SocketException
                || e instanceof URISyntaxException || e instanceof MalformedURLException
                || e instanceof UnknownHostException;
    }

    public boolean handledNetworkError(Throwable t) {
        boolean found = false;
        // A network error shows the no-network message when the device is offline and the server
        // message otherwise, and returns true. Any other error is only logged and returns false.
        if (isNetWorkError(t)) {
            String info;
            if (!isNetAvailable()) {
                info = ERROR_MSG_NO_NETWORK;
            } else {
                info = ERROR_MSG_NO_SERVICE;
            }
            SDKLog.e(info);
            SDKToast.Toast(info);
            found = true;
        } else {
            SDKLog.i("not network error" + t.getClass().getSimpleName()
                    + "\t" + t.toString());
        }
        return found;
    }

    private boolean mLightMode;

    public void setLightMode(boolean mode) {
        mLightMode = mode;
    }

    public boolean isLightMode() {
        return mLightMode;
    }

    /**
     * Affects only clients built by later getRetrofit calls. A time of 0 or a null unit leaves the
     * default connect timeout.
     */
    public void setTimeout(long time,TimeUnit unit){
        clientTimeout = time;
        clietUnit = unit;
    }
}
