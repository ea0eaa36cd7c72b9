package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录方式配置应答（getLoginType）：result.config
 */
public class LoginConfigResult extends ResultBase {
    public LoginConfig loginConfig;

    @Override
    public LoginConfigResult parse(JSONObject json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // This runs only when code is 0. If result has no "config", loginConfig stays null, so
        // callers must check for null.
        JSONObject config = result == null ? null : result.optJSONObject("config");
        if (config != null) {
            // Gson matches config keys to LoginConfig fields by name. Absent keys leave false or
            // null.
            loginConfig = new Gson().fromJson(config.toString(), LoginConfig.class);
        }
    }
}
