package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;

import org.json.JSONObject;

/**
 * 耗钻（consume）应答：消耗的商品
 */
public class ConsumeInfoResult extends ResultBase {
    public ProductInfo consumeInfo;

    @Override
    public ConsumeInfoResult parse(String json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // null on code 0 when the result has no prodId.
        consumeInfo = ProductInfo.parse(result);
    }
}
