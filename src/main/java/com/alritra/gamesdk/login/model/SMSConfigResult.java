package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 短信配置应答：result 里的 port、sms、bindOrderId
 */
public class SMSConfigResult extends ResultBase {
    public SMSConfigInfo configInfo;

    @Override
    public SMSConfigResult parse(JSONObject json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // Without "port" there is nowhere to send the SMS, so configInfo stays null even on code
        // 0.
        if (result != null && result.has("port")) {
            configInfo = new Gson().fromJson(result.toString(), SMSConfigInfo.class);
        }
    }
}
