package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道插件管理：
 * 1. 读取包内配置（res/values 里的字符串，按名字取）；
 * 2. 按配置 alritra_all_sdk（逗号分隔的插件类名）创建插件，并把应用与主 Activity 的生命周期分发给它们，
 *    插件在 onApplicationCreate 里把自己注册到 PaySDKs、LoginSDKs、PushSDKs 等注册表；
 * 3. 登录方式的校验、名称与标签。
 */
public class ThirdSDKManager {
    private static final String SDK_PACKAGE = "com.alritra.gamecenter.android.thirdSDK.";

    private static ThirdSDKManager instance = null;

    private Context mContext;
    private final List<ThirdSDK> sdks = new ArrayList<ThirdSDK>();
    private boolean created = false;
    private boolean appCreated = false;
    private final HashMap<String, String> labels = new HashMap<String, String>();

    private ThirdSDKManager() {
    }

    public static ThirdSDKManager getIns() {
        if (instance == null) {
            instance = new ThirdSDKManager();
        }
        return instance;
    }

    /**
     * 包内配置，没有配置时返回 ""（不返回 null）
     */
    public static String getString(String key) {
        Context context = getIns().mContext;
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String value = ResourceUtil.getString(context, key);
        return value == null ? "" : value;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 按 alritra_all_sdk 创建插件，只创建一次；找不到的类只记日志
     */
    private void createSdks() {
        if (created) {
            return;
        }
        created = true;
        String all = getString("alritra_all_sdk");
        if (TextUtils.isEmpty(all)) {
            SDKLog.i("no third sdk configured");
            return;
        }
        for (String name : all.split(",")) {
            name = name.trim();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            try {
                sdks.add((ThirdSDK) Class.forName(SDK_PACKAGE + name).newInstance());
                SDKLog.i("create third sdk ==>[" + name + "]");
            } catch (Exception e) {
                SDKLog.e("don't find third sdk ==>[" + name + "]", e);
            }
        }
    }

    public void onAttachBaseContext(Context base, Application application) {
        mContext = application;
        createSdks();
        for (ThirdSDK sdk : sdks) {
            sdk.onAttachBaseContext(base, application);
        }
    }

    /**
     * Application onCreate：插件在这里注册自己
     */
    public void init(Application application) {
        if (mContext == null) {
            mContext = application;
        }
        createSdks();
        if (appCreated) {
            return;
        }
        appCreated = true;
        for (ThirdSDK sdk : sdks) {
            sdk.onApplicationCreate(application);
        }
    }

    /**
     * 以插件方式启动时的 Application onCreate，返回是否有插件
     */
    public boolean onPluginCreate(Application application) {
        init(application);
        return sdks.size() > 0;
    }

    public void onActCreate(Activity activity) {
        for (ThirdSDK sdk : sdks) {
            sdk.onActivityCreate(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ThirdSDK sdk : sdks) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 主 Activity 已销毁；插件的释放由 ACTIVITY_DESTROY 事件经 DestroySDKs 完成
     */
    public void onDestory() {
        SDKLog.i("ThirdSDKManager onDestory");
    }

    /**
     * 反作弊与广告归因 SDK 的初始化；本包没有这类插件
     */
    public void initAidAndNameSpace() {
        SDKLog.i("no anti-cheat or ad trace sdk in this package");
    }

    /**
     * 设备 id 取到之后的通知；本包没有需要它的插件
     */
    public void downDeviceId() {
        SDKLog.i("device id ready");
    }

    /**
     * 本包登录插件注册的登录方式名
     */
    public List<String> getSdkNames() {
        List<String> names = LoginSDKs.get().getKeys();
        return names == null ? new ArrayList<String>() : names;
    }

    public List<String> getAllLoginTypes() {
        return getSdkNames();
    }

    /**
     * 本包是否有这个登录方式
     */
    public boolean validateLoginType(String loginType) {
        return !TextUtils.isEmpty(loginType) && LoginSDKs.get().getSDK(loginType) != null;
    }

    /**
     * 埋点用的登录类型：平台账号（ty 开头：游客、账号、一键登录等）为 "alritra"，其余为三方渠道 "third"
     */
    public String getSdkLoginType(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return "";
        }
        return loginType.startsWith("ty") ? "alritra" : "third";
    }

    /**
     * 埋点用的验证码用途，就是发送类型本身
     */
    public String getSMSCodeType(String sendType) {
        return sendType == null ? "" : sendType;
    }

    public void putLoginLabel(String loginType, String label) {
        labels.put(loginType, label);
    }

    /**
     * 服务端下发的标签；没有下发时，本包的登录方式以名字为标签
     */
    public String getSDKLabel(String loginType) {
        String label = labels.get(loginType);
        if (TextUtils.isEmpty(label) && validateLoginType(loginType)) {
            label = loginType;
        }
        return label;
    }
}
