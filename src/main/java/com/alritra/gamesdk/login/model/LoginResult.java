package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录应答：result 里的用户信息、exitSDK 和 disableDuokuAds；getJson() 是整个应答。
 */
public class LoginResult extends ResultBase {
    public LoginInfo loginInfo;
    public String exitSDK;
    public boolean disableDuokuAds;

    @Override
    public LoginResult parse(String json) {
        super.parse(json);
        return this;
    }

    @Override
    public LoginResult parse(JSONObject json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // userId is the test for a user payload. Without it, loginInfo stays null even on code 0,
        // and exitSDK and disableDuokuAds keep their defaults.
        if (result != null && result.has("userId")) {
            // Gson reads the whole result object. Keys that match no field are ignored.
            loginInfo = new Gson().fromJson(result.toString(), LoginInfo.class);
            exitSDK = result.optString("exitSDK");
            disableDuokuAds = result.optBoolean("disableDuokuAds");
        }
    }
}
