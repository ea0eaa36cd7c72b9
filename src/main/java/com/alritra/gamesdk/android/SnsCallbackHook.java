package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * 设置后，三方授权的结果交给它处理，而不是继续登录
 */
public interface SnsCallbackHook {

    void snsLogin(String token, String other, HashMap<String, String> params, Bundle extras, SDKCallBack.Sns listener);

    void getSnsInfoFailed(int errorCode, String msg);
}
