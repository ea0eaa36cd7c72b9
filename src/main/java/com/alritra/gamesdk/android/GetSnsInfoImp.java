/*
 * Turns the SNS callback hook into one SDKCallBack<SnsInfo>. A successful login is packed into an
 * SnsInfo and reported with code 0. A failure is reported with its own code and an SnsInfo whose
 * fields hold empty values. The type name given at construction is stamped on every result, and on
 * success it is also stored under "sdkName" in ids.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

public class GetSnsInfoImp implements SnsCallbackHook {

    private SDKCallBack<SnsInfo> callback;
    private String typeName;

    public GetSnsInfoImp(String typeName, SDKCallBack<SnsInfo> callback) {
        this.typeName = typeName;
        this.callback = callback;
    }

    @Override
    public void snsLogin(String token, String other, HashMap<String, String> params, Bundle extras, SDKCallBack.Sns listener) {
        // With no callback the login result is dropped, and the listener argument is not called
        // here either.
        if (callback != null) {
            SnsInfo identityInfo = new SnsInfo();

            identityInfo.indentity = token;

            // A non-null map from the caller is reused, so the two keys added below also appear in
            // the caller's map.
            if (params == null) {
                params = new HashMap<>();
            }

            params.put("snsToken", other);
            params.put("sdkName", typeName);

            identityInfo.ids = params;

            identityInfo.extras = extras;
            // snsType is the part of the token before the first colon, so "abc:123" gives "abc"; a
            // token with no colon gives the whole token.
            identityInfo.snsType = token.split(":")[0];
            identityInfo.type = typeName;

            SDKLog.i("snslogin callback identity" + identityInfo.toString());
            callback.call(0, identityInfo, "");
        }
    }

    @Override
    public void getSnsInfoFailed(int errorCode, String msg) {
        SnsInfo identityInfo = new SnsInfo();

        // Fields get empty values instead of null, so the callback receives the same shape as on
        // success.
        identityInfo.indentity = "";
        identityInfo.ids = new HashMap<>();
        identityInfo.extras = new Bundle();
        identityInfo.snsType = "";
        identityInfo.type = typeName;
        SDKLog.i("getSnsInfoFailed: " + errorCode +" msg= "+msg);
        callback.call(errorCode, identityInfo, msg);
    }
}
