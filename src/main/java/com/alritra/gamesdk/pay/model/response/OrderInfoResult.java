package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;

import org.json.JSONObject;

/**
 * 下单（order）应答
 */
public class OrderInfoResult extends ResultBase {
    public OrderInfo orderInfo;

    @Override
    public OrderInfoResult parse(String json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // null on code 0 when the result has no platformOrderId.
        orderInfo = OrderInfo.parse(result);
    }
}
