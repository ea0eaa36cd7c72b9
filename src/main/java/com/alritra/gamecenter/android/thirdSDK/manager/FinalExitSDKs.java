package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出前最后一步的插件列表；get() 取唯一实例。
 */
public class FinalExitSDKs {
    private static FinalExitSDKs instance = null;
    private List<SDKFinalExit> sdks = null;

    private FinalExitSDKs() {
        sdks = new ArrayList<SDKFinalExit>();
    }

    public static FinalExitSDKs get() {
        if (instance == null) {
            instance = new FinalExitSDKs();
        }
        return instance;
    }

    public void regist(SDKFinalExit sdk) {
        sdks.add(sdk);
    }

    public List<SDKFinalExit> getAll() {
        // 没有注册时返回 null，调用方需判空
        return this.sdks.size() > 0 ? this.sdks : null;
    }
}
