package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 支付插件：order 先向服务端下单，pay 拉起渠道支付。
 */
public interface SDKPay extends ThirdSDK {
    /**
     * Must come before pay for the same purchase, since pay launches payment for a placed order.
     */
    void order(PayEventData.PayData data);

    void pay(PayEventData.PayData data);
}
