package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

import java.util.ArrayList;
import java.util.List;

/**
 * onResume / onPause / onActivityResult 的插件列表；get() 取唯一实例。
 */
public class LifeSDKs {
    private static LifeSDKs instance = null;
    private List<SDKLife> sdks = null;

    private LifeSDKs() {
        sdks = new ArrayList<SDKLife>();
    }

    public static LifeSDKs get() {
        if (instance == null) {
            instance = new LifeSDKs();
        }
        return instance;
    }

    public void regist(SDKLife sdk) {
        sdks.add(sdk);
    }

    public List<SDKLife> getAll() {
        // 没有注册时返回 null，调用方需判空
        return this.sdks.size() > 0 ? this.sdks : null;
    }
}
