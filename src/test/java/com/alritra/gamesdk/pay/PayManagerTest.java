package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.LinearLayout;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.SdkTestBoot;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.mahjong.danji.mi.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.PayRoutes;
import server.StubServer;

/** The pay jobs, entered through SDKAPI.pay and SDKAPI.consumeDiamond as the native commands call them. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** An app id of 9999 or below is the SDK's own pay: an order is settled by polling the server (above is CP mode). */
    private static final int APP_ID = 9999;
    private StubServer server;
    /** What the game's pay callback received: code, then message. */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    /**
     * results is a copy-on-write list so waitFor can read it while a callback adds to it.
     */
    private final SDKCallBack.Pay game = (code, msg) -> results.add(new Object[]{code, msg});

    @Before
    public void boot() {
        SdkTestBoot.boot(APP_ID);
        server = StubServer.start();
        // Drops requests recorded by earlier tests, so received() holds only this test's calls.
        server.clear();
    }

    @After
    public void reset() {
        // Both calls reset static state that single tests change, which would otherwise carry over
        // to the next test.
        PayRoutes.payLimit(-1);
        MiCommplatform.setNextPayCode(MiCommplatform.PAY_CANCEL);
    }

    @Test
    public void unpaidChargeCancelsTheOrderAndAnswersCancel() throws Exception {
        SDKAPI.getIns().pay("coin.6", "金币", "1", game, "game-order-1");
        // Both are awaited, because the answer to the game alone does not show that the cancel
        // request was sent.
        SdkTestBoot.waitFor(() -> !results.isEmpty() && !server.received("pay/cancelorder").isEmpty());

        assertEquals(-1, code(0));
        assertEquals("game-order-1", server.received("pay/order").get(0).params().get("prodOrderId"));
        // A user cancel sends reason "1". A store failure sends "0" (see
        // aStoreFailureCancelsTheOrderAsFailedNotAsCancelled).
        assertEquals("1", server.received("pay/cancelorder").get(0).params().get("reason"));
    }

    @Test
    public void paidChargeWaitsForTheServerThenAnswersTheOrder() throws Exception {
        MiCommplatform.setNextPayCode(MiCommplatform.PAY_SUCCESS);
        SDKAPI.getIns().pay("coin.6", "金币", "1", game, "game-order-2");
        // The progress dialog stays up while the order is polled, and the game gets no answer
        // before the server has a notice.
        SdkTestBoot.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertTrue(results.isEmpty());

        String orderId = server.received("pay/querystatus").get(0).params().get("platformOrderId");
        // The notice is stored only after polling has begun, and it is what ends the polling.
        PayRoutes.storeNotice(orderId, "success");
        SdkTestBoot.waitFor(() -> !results.isEmpty());

        assertEquals(0, code(0));
        // On success the message is the server's reply as JSON. Its consumemo carries the platform
        // order id, and the game's own order id as appInfo.
        JSONObject memo = new JSONObject((String) results.get(0)[1]).getJSONObject("result").getJSONObject("consumemo");
        assertEquals(orderId, memo.getString("orderId"));
        assertEquals("game-order-2", memo.getString("appInfo"));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void failedOrderShowsTheFailDialogAndAnswersFailure() throws Exception {
        MiCommplatform.setNextPayCode(MiCommplatform.PAY_SUCCESS);
        SDKAPI.getIns().pay("coin.6", "金币", "1", game, "game-order-3");
        SdkTestBoot.waitFor(() -> !server.received("pay/querystatus").isEmpty());
        PayRoutes.storeNotice(server.received("pay/querystatus").get(0).params().get("platformOrderId"), "fail");
        SdkTestBoot.waitFor(() -> !results.isEmpty());

        // A failed notice answers 1, not -1, and leaves the fail dialog showing.
        assertEquals(1, code(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付失败", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void severalPayTypesShowTheChoiceLaunchTheDefaultAndSwitchOnFailure() throws Exception {
        // Both names route to the same store, so each type is cancelled by the store's default
        // answer.
        PaySDKs.get().regist("xiaomi.other", PaySDKs.get().getSDK("xiaomi.common"));
        // Priorities are 1 for xiaomi.other and 2 for xiaomi.common. The higher one is launched
        // first, and the other is tried after it is cancelled.
        PayRoutes.product("coin.several", "12", 120,
                PayRoutes.type("xiaomi.other", 1, false), PayRoutes.type("xiaomi.common", 2, true));
        SDKAPI.getIns().pay("coin.several", "金币", "1", game, "game-order-4");
        // the default type is cancelled, and switchPay retries with the other type
        SdkTestBoot.waitFor(() -> server.received("pay/cancelorder").size() == 2);
        assertEquals("xiaomi.common", chargeType(0));
        assertEquals("xiaomi.other", chargeType(1));
        // Two cancelled types still leave the game unanswered while the choice dialog is open.
        assertTrue(results.isEmpty());

        AlriTraPayTypeDialog dialog = (AlriTraPayTypeDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlriTraPayTypeDialog).findFirst().get();
        LinearLayout list = dialog.findViewById(R.id.pay_type_list);
        assertEquals(2, list.getChildCount());
        // Each row is tagged with its charge type, and a click places a third order of that type.
        list.findViewWithTag("xiaomi.other").performClick();
        SdkTestBoot.waitFor(() -> server.received("pay/order").size() == 3);
        assertEquals("xiaomi.other", chargeType(2));

        // Closing the choice is what answers the game, with -1 and "cancel".
        dialog.findViewById(R.id.pay_close).performClick();
        SdkTestBoot.waitFor(() -> !results.isEmpty());
        assertEquals(-1, code(0));
        assertEquals("cancel", results.get(0)[1]);
    }

    @Test
    public void consumeUsesDiamondsOrChargesWhenThereAreNone() throws Exception {
        String uid = SDKWrapper.getInstance().getUid();
        // With 100 diamonds the item is paid from them, and no order is placed.
        PayRoutes.diamonds(uid, 100);
        SDKAPI.getIns().consumeDiamond("item.60", "道具", "1", game, "game-order-5");
        SdkTestBoot.waitFor(() -> !results.isEmpty());
        assertEquals(0, code(0));
        assertTrue(server.received("pay/order").isEmpty());

        results.clear();
        // With none, an order is placed with mustcharge=1, and the store's default cancel answers
        // -1.
        PayRoutes.diamonds(uid, 0);
        SDKAPI.getIns().consumeDiamond("item.60", "道具", "1", game, "game-order-6");
        SdkTestBoot.waitFor(() -> !results.isEmpty());
        assertEquals("1", server.received("pay/order").get(0).params().get("mustcharge"));
        assertEquals(-1, code(0));
    }

    @Test
    public void payLimitCodesPassThroughToTheGame() throws Exception {
        // With the limit at 0 the game gets 30302 unchanged, and no cancel is sent.
        PayRoutes.payLimit(0);
        SDKAPI.getIns().pay("coin.6", "金币", "1", game, "game-order-7");
        SdkTestBoot.waitFor(() -> !results.isEmpty());
        assertEquals(30302, code(0));
        assertTrue(server.received("pay/cancelorder").isEmpty());
    }

    @Test
    public void theDefaultIsTheHighestTypeThatFitsTheScreen() throws Exception {
        PaySDKs.get().regist("xiaomi.code", PaySDKs.get().getSDK("xiaomi.common"));
        // Priorities are 3, 2 and 1. On a normal screen the default is xiaomi.common, not
        // xiaomi.code.
        PayRoutes.product("coin.screen", "6", 60, PayRoutes.type("xiaomi.code", 3, false),
                PayRoutes.type("xiaomi.common", 2, false), PayRoutes.type("xiaomi.low", 1, false));
        SDKAPI.getIns().pay("coin.screen", "金币", "1", game, "phone");
        SdkTestBoot.waitFor(() -> !server.received("pay/cancelorder").isEmpty());
        assertEquals("xiaomi.common", chargeType(0));

        server.clear();
        // The new qualifiers take effect for the SDK only after a fresh boot. After it, the
        // highest type, xiaomi.code, is the default.
        RuntimeEnvironment.setQualifiers("xlarge");
        SdkTestBoot.boot(APP_ID);
        SDKAPI.getIns().pay("coin.screen", "金币", "1", game, "tablet");
        SdkTestBoot.waitFor(() -> !server.received("pay/cancelorder").isEmpty());
        assertEquals("xiaomi.code", chargeType(0));
    }

    @Test
    public void aStoreFailureCancelsTheOrderAsFailedNotAsCancelled() throws Exception {
        // -1 is neither success nor cancel. The order is cancelled with reason "0", and the game
        // still gets -1.
        MiCommplatform.setNextPayCode(-1);
        SDKAPI.getIns().pay("coin.6", "金币", "1", game, "failure");
        SdkTestBoot.waitFor(() -> !results.isEmpty() && !server.received("pay/cancelorder").isEmpty());
        assertEquals("0", server.received("pay/cancelorder").get(0).params().get("reason"));
        assertEquals(-1, code(0));
    }

    @Test
    public void aChargeErrorShowsTheServerMessageAndAnswersNothing() throws Exception {
        // An empty product id shows the server's error message in a dialog. No order is placed,
        // and the game gets no answer.
        SDKAPI.getIns().pay("", "金币", "1", game, "no-product");
        SdkTestBoot.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("商品不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.received("pay/order").isEmpty());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aNetworkErrorOnChargeOrConsumeAnswersFailure() throws Exception {
        // Every request fails with 500. The finally block turns this off so later tests are not
        // left failing. Charge and consume both answer 1.
        server.failWith(500);
        try {
            SDKAPI.getIns().pay("coin.6", "金币", "1", game, "charge-error");
            SdkTestBoot.waitFor(() -> !results.isEmpty());
            SDKAPI.getIns().consumeDiamond("item.60", "道具", "1", game, "consume-error");
            SdkTestBoot.waitFor(() -> results.size() == 2);
        } finally {
            server.failWith(0);
        }
        assertEquals(1, code(0));
        assertEquals(1, code(1));
    }

    @Test
    public void retriesWalkDownPastTypesOfEqualPriority() throws Exception {
        // All three route to the common store, which cancels by default.
        for (String type : new String[]{"xiaomi.one", "xiaomi.two", "xiaomi.low"}) {
            PaySDKs.get().regist(type, PaySDKs.get().getSDK("xiaomi.common"));
        }
        // Two types share priority 2. The first listed is launched first, and retries go on to the
        // second before dropping to priority 1.
        PayRoutes.product("coin.equal", "6", 60, PayRoutes.type("xiaomi.one", 2, true),
                PayRoutes.type("xiaomi.two", 2, true), PayRoutes.type("xiaomi.low", 1, false));
        SDKAPI.getIns().pay("coin.equal", "金币", "1", game, "equal");
        SdkTestBoot.waitFor(() -> server.received("pay/cancelorder").size() == 3);
        assertEquals("xiaomi.one", chargeType(0));
        assertEquals("xiaomi.two", chargeType(1));
        assertEquals("xiaomi.low", chargeType(2));
    }

    @Test
    public void eachOrderInFlightIsCarriedOutAndAnOrderErrorAnswersFailure() throws Exception {
        SDKCallBacks.getIns().setPayCallback(game);
        SDKPayImpl store = PaySDKs.get().getSDK("xiaomi.common");
        store.order(orderData("first"));
        // The first order's request must be out before the second order starts.
        while (server.received("pay/order").isEmpty()) {
            Thread.sleep(20);
        }
        Thread.sleep(300); // the first order's answer is back, not yet handled on the main thread
        // A second order arrives while the first is unhandled. Both are cancelled and both are
        // answered.
        store.order(orderData("second"));
        SdkTestBoot.waitFor(() -> server.received("pay/cancelorder").size() == 2 && results.size() == 2);

        server.failWith(500);
        try {
            // An order whose request fails answers 1.
            store.order(orderData("third"));
            SdkTestBoot.waitFor(() -> results.size() == 3);
        } finally {
            server.failWith(0);
        }
        assertEquals(1, code(2));
    }

    @Test
    public void aFailedStatusQueryIsSkippedAndABugResultClosesTheWaitingDialog() throws Exception {
        MiCommplatform.setNextPayCode(MiCommplatform.PAY_SUCCESS);
        SDKAPI.getIns().pay("coin.6", "金币", "1", game, "bug");
        SdkTestBoot.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Three status queries fail in a row. Each is skipped and polling goes on.
        server.failWith(500);
        try {
            SdkTestBoot.waitFor(() -> server.received("pay/querystatus").size() == 3);
        } finally {
            server.failWith(0);
        }
        // A "bug" result answers 1 and closes the progress dialog.
        PayRoutes.storeNotice(server.received("pay/querystatus").get(0).params().get("platformOrderId"), "bug");
        SdkTestBoot.waitFor(() -> !results.isEmpty());

        assertEquals(1, code(0));
        assertFalse(waiting.isShowing());
    }

    /**
     * A direct-charge order for one coin.6 on the common store, answering to the test callback.
     */
    private PayEventData.PayData orderData(String appInfo) {
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.prodId = "coin.6";
        data.payReq.appInfo = appInfo;
        data.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        data.payReq.extra = new HashMap<>();
        data.payReq.pay = game;
        data.productInfo = new ProductInfo();
        data.productInfo.prodId = "coin.6";
        data.productInfo.prodCount = 1;
        data.payType = new PayType();
        data.payType.paytype = "xiaomi.common";
        return data;
    }

    private int code(int i) {
        return (Integer) results.get(i)[0];
    }

    private String chargeType(int i) {
        // Charge type of the i-th order, counted in the order the orders reached the server.
        return server.received("pay/order").get(i).params().get("chargeType");
    }

}
