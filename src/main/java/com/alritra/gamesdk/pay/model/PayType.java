package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 一种支付方式：paytype 是支付插件注册的名字，isDefault 越大越优先，switchPay 表示失败后可换其它方式。
 */
public class PayType {
    public String paytype;
    public int isDefault;
    public boolean switchPay;

    /**
     * Missing keys give "", 0 and false. An entry without isDefault therefore ranks lowest.
     */
    static PayType parse(JSONObject json) {
        PayType type = new PayType();
        type.paytype = json.optString("paytype");
        type.isDefault = json.optInt("isDefault");
        type.switchPay = json.optBoolean("switchPay");
        return type;
    }
}
