package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * 取 token 的应答（游客创建、老账号换 token 等）：result.token
 */
public class TokenResult extends ResultBase {
    public String token;

    @Override
    public TokenResult parse(JSONObject json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // The fallback is null rather than "". A missing token therefore stays null and fails
        // TextUtils.isEmpty checks.
        token = result == null ? null : result.optString("token", null);
    }
}
