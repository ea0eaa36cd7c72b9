package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;

import org.json.JSONObject;

/**
 * 订单状态查询（querystatus）应答
 */
public class OrderQueryResult extends ResultBase {
    public QueryInfo queryInfo;

    @Override
    public OrderQueryResult parse(String json) {
        super.parse(json);
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        // queryInfo stays null unless the result has "action". info here is read separately from
        // ResultBase.info.
        if (result != null && result.has("action")) {
            queryInfo = new QueryInfo();
            queryInfo.action = result.optString("action");
            queryInfo.info = result.optString("info");
            queryInfo.content = result.optString("content");
        }
    }
}
