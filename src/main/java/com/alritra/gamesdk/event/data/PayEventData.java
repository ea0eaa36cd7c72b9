package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

/**
 * 支付事件携带的数据
 */
public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT, // 直接购买
        CONSUME_DIAMOND // 消费钻石
    }

    // 游戏发起的支付请求
    public static class PayReq {
        /**
         * prodCount is kept as text, not as a number.
         */
        public String prodId;
        public String prodName;
        public String appInfo;
        public String gameId;
        public String prodCount;
        public SDKCallBack.Pay pay;
        public ProductType productType;
        public HashMap<String, String> extra;
    }

    // 一次支付过程中的数据
    public static class PayData {
        /**
         * This object is shared across the whole pay flow. AlriTraPayTypeDialog writes payType
         * into it on a click.
         */
        public PayReq payReq;
        public ProductInfo productInfo;
        public PayType payType;
        public OrderInfo orderInfo;
        public HashMap<String, String> extraMap;
        public Object obj;
    }

    // 取消订单
    public static class ChargeCancel {
        public String orderId;
        public String payType;
        public String errInfo;
        public String reson;
    }
}
