package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 服务端下单结果：平台订单号、支付方式、开发者透传信息、金额与钻石数（原样保留 JSON 值）和渠道支付参数 chargeData。
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public String appInfo;
    public String buttonName;
    /**
     * opt keeps the raw JSON value, number or string, so amounts are not reformatted or rounded.
     */
    public Object chargeTotal;
    public Object diamondCount;
    public JSONObject chargeData;

    /**
     * result 里没有 platformOrderId 时返回 null
     */
    public static OrderInfo parse(JSONObject result) {
        // Without platformOrderId there is no order, so callers get null rather than empty fields.
        if (result == null || !result.has("platformOrderId")) {
            return null;
        }
        OrderInfo info = new OrderInfo();
        info.platformOrderId = result.optString("platformOrderId");
        info.chargeType = result.optString("chargeType");
        info.appInfo = result.optString("appInfo");
        info.buttonName = result.optString("buttonName");
        info.chargeTotal = result.opt("chargeTotal");
        info.diamondCount = result.opt("diamondCount");
        // null when chargeData is absent or not an object.
        info.chargeData = result.optJSONObject("chargeData");
        return info;
    }
}
