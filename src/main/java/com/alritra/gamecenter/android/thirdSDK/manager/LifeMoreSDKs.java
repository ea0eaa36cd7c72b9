package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

import java.util.ArrayList;
import java.util.List;

/**
 * onStart / onStop / onRestart / onNewIntent 的插件列表；get() 取唯一实例。
 */
public class LifeMoreSDKs {
    private static LifeMoreSDKs instance = null;
    private List<SDKLifeMore> sdks = null;

    private LifeMoreSDKs() {
        sdks = new ArrayList<SDKLifeMore>();
    }

    public static LifeMoreSDKs get() {
        if (instance == null) {
            instance = new LifeMoreSDKs();
        }
        return instance;
    }

    public void regist(SDKLifeMore sdk) {
        sdks.add(sdk);
    }

    public List<SDKLifeMore> getAll() {
        // 没有注册时返回 null，调用方需判空
        return this.sdks.size() > 0 ? this.sdks : null;
    }
}
