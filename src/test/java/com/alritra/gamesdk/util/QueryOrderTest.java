package com.alritra.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SdkTestBoot;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueryOrderTest {

    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private StubServer server;

    @Test
    public void pollingEndsAtItsTimeoutWithMinusTwo() throws Exception {
        PayEventData.PayData data = payData();
        final PayEventData.PayData[] timedOut = {null};

        QueryOrder query = new QueryOrder();
        // With maxtime 1 a single query is made before polling times out.
        query.setMaxtime(1);
        // On timeout the listener receives the same PayData that was queried.
        query.setOrderListener(d -> timedOut[0] = d);
        query.queryOrderStatus(data);
        SdkTestBoot.waitFor(() -> !results.isEmpty());

        // A timeout answers -2 with a null message.
        assertEquals(-2, results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertSame(data, timedOut[0]);
        Thread.sleep(2500); // longer than the polling period: no query follows the timeout
        SdkTestBoot.waitFor(() -> true);
        assertEquals(1, server.received("pay/querystatus").size());
    }

    @Test
    public void anErrorReplyIsReportedOnceAndEndsPolling() throws Exception {
        // The server does not know this order, so its reply is an error, answered as 1.
        new QueryOrder().queryOrderStatus(payData());
        SdkTestBoot.waitFor(() -> !results.isEmpty());

        assertEquals(1, results.get(0)[0]);
        Thread.sleep(2500); // longer than the polling period: no later reply reports it again
        SdkTestBoot.waitFor(() -> true);
        assertEquals(1, results.size());
    }

    /** An order that the stand-in server does not know. */
    private PayEventData.PayData payData() {
        // App id 9999 is the SDK's own pay, where an order is settled by polling.
        SdkTestBoot.boot(9999);
        server = StubServer.start();
        server.clear();
        SDKCallBack.Pay pay = (code, msg) -> results.add(new Object[]{code, msg});
        SDKCallBacks.getIns().setPayCallback(pay);
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        data.payReq.extra = new HashMap<>();
        data.payReq.pay = pay;
        data.productInfo = new ProductInfo();
        data.orderInfo = new OrderInfo();
        data.orderInfo.platformOrderId = "PO-waiting";
        data.orderInfo.chargeType = "xiaomi.common";
        data.obj = "{\"result\":{}}";
        return data;
    }
}
