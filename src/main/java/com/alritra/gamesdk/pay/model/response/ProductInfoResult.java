package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;

import org.json.JSONObject;

/**
 * 充值（charge）应答：商品信息与支付方式
 */
public class ProductInfoResult extends ResultBase {
    public ProductInfo productInfo;

    @Override
    public ProductInfoResult parse(JSONObject json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // null on code 0 when the result has no prodId.
        productInfo = ProductInfo.parse(result);
    }
}
