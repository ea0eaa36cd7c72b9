package com.alritra.gamesdk.pay.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品信息：服务端 result 里的 prodId、prodCount、prodPrice、appInfo，以及可用的支付方式列表 payType。
 */
public class ProductInfo {
    public String prodId;
    public int prodCount;
    public String prodPrice;
    public String appInfo;
    public ArrayList<PayType> types;

    /**
     * result 里没有 prodId 时返回 null
     */
    public static ProductInfo parse(JSONObject result) {
        if (result == null || !result.has("prodId")) {
            return null;
        }
        ProductInfo info = new ProductInfo();
        info.prodId = result.optString("prodId");
        // 0 when prodCount is missing or not a number.
        info.prodCount = result.optInt("prodCount");
        info.prodPrice = result.optString("prodPrice");
        info.appInfo = result.optString("appInfo");
        // types is null when payType is missing. It is an empty list when every entry is skipped,
        // so callers must handle both.
        JSONArray array = result.optJSONArray("payType");
        if (array != null) {
            info.types = new ArrayList<PayType>();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped.
                JSONObject type = array.optJSONObject(i);
                if (type != null) {
                    info.types.add(PayType.parse(type));
                }
            }
        }
        return info;
    }
}
