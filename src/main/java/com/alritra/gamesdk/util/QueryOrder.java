/*
 * Polls the payment server for the status of one placed order and turns the outcome into tracking
 * events, dialogs and pay callbacks. queryOrderStatus first calls init to load the order's ids and
 * reset the counter, interval and timer. It then either answers at once with a locally built
 * result (the isForCP path), or starts an Rx interval that sends a status request on each tick.
 * Each reply goes to parseQueryInfo, which decides whether polling stops, and replies that carry
 * an outcome go to queryResult, which adds a consumemo block to the reply and runs the success,
 * failure or in-process handling. Polling ends on a final action, on timeout after maxtime, or
 * through abortQuery, and all these methods share the fields for the current order.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

/**
 * One instance follows one order at a time: init overwrites the fields below each time
 * queryOrderStatus starts a new poll.
 */
public class QueryOrder {

    /**
     * Platform order id taken from orderInfo in init; it is sent with every status request and
     * copied into consumemo.
     */
    private String mOrderId = "";

    /**
     * Number of status requests started; init sets it to 0 and doQuery adds one before each
     * request, so the first request makes it 1.
     */
    private int querynums = 1;


    /**
     * Polling period in seconds; init sets it to 2 on Wi-Fi and 1 otherwise, and doQuery doubles
     * it on every tenth request.
     */
    private int interval = 2;
    /**
     * Poll start time in milliseconds, reset by init; parseQueryInfo and the error handler measure
     * the timeout from it.
     */
    private long start = System.currentTimeMillis();

    /**
     * Timeout in milliseconds; the default is 600000 ms, which is ten minutes.
     */
    private long maxtime = 10 * 60 * 1000;

    private String mPayType = "";
    private PayEventData.PayData payData = null;


    /**
     * Shown for an in-process reply to the first request, and dismissed on success, on failure or
     * by abortQuery.
     */
    private Dialog waitingDialog = null;
    private OrderListener orderListener = null;

    /**
     * The running poll, kept so abortQuery can unsubscribe it.
     */
    private Subscription query = null;

    /**
     * Called only when polling stops on timeout, before the pay callback gets -2.
     */
    public interface OrderListener {
        void onTimeOut(PayEventData.PayData payData);
    }

    /**
     * payData must be non-null with payReq and orderInfo set, since init reads both; a null
     * payData makes init throw. The method returns right after subscribing, and outcomes arrive
     * later through the callbacks.
     */
    public synchronized void queryOrderStatus(PayEventData.PayData payData) {

        this.init(payData);

        // No server query on this path: success is reported at once with the JSON from getCPJson.
        // If that call returned null, it has already reported failure with code 1, so nothing more
        // is done.
        if (SDKWrapper.getInstance().isForCP()) {
            String msg = this.getCPJson();

            if (!TextUtils.isEmpty(msg)) {

                if (PayEventData.ProductType.CHARGE_DIRECT.equals(payData.payReq.productType)) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ", this.getParamsBuilder(payData).append("sdk_event_type", "normal"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ", this.getParamsBuilder(payData).append("sdk_event_type", "normal"));
                }


                SDKCallBacks.getIns().getPayCallBack().callback(0, msg);
            }
        } else {

            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_start", this.getParamsBuilder(payData).append("sdk_event_type", "normal"));


            // The order's extra map goes out with every request after doQuery adds the common
            // parameters; an empty map is used when payReq is null.
            final HashMap<String, String> map = payData.payReq != null ? payData.payReq.extra : new HashMap<String, String>();
            // The first tick fires at once and later ticks follow every interval seconds, using
            // the value the field holds at this call; each tick starts one status request.
            query = Observable.interval(0, interval, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(Long aLong) {
                            // A failed request is skipped and polling goes on; once the time is
                            // up, an empty reply lets parseQueryInfo report the timeout.
                            return doQuery(aLong, mOrderId, mPayType,map).onErrorResumeNext(new Func1<Throwable, Observable<JSONObject>>() {
                                @Override
                                public Observable<JSONObject> call(Throwable e) {
                                    SDKLog.e(e.getMessage(), e);
                                    return System.currentTimeMillis() - start > maxtime ? Observable.just(new JSONObject()) : Observable.<JSONObject>empty();
                                }
                            });
                        }
                    })
                    .takeUntil(new Func1<JSONObject, Boolean>() {
                        @Override
                        public Boolean call(JSONObject jsonObject) {
                            // A true result passes this reply on and then completes the stream,
                            // which also stops the interval ticks; false keeps polling.
                            return parseQueryInfo(jsonObject);
                        }
                    })
                    .onBackpressureDrop()
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getMessage(), e);
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // Logs the count of requests started so far, which can run ahead of
                            // the reply being handled.
                            SDKLog.i("查询订单第:[" + querynums + "]次");
                        }
                    });
        }
    }

    /**
     * Builds {"result":{...}} from the pay request and order info for the CP path. If JSON
     * building fails, it tracks the failure, calls the pay callback with code 1 and a fixed error
     * JSON, and returns null.
     */
    private String getCPJson() {
        String s;
        try {
            JSONObject json = new JSONObject();
            JSONObject resultjson = new JSONObject();
            resultjson.put("orderId", payData.payReq.appInfo);
            resultjson.put("userId", "" + SDKWrapper.getInstance().getUid());
            resultjson.put("prodId", payData.payReq.prodId);
            resultjson.put("payType", mPayType);
            resultjson.put("prodPrice", payData.orderInfo.chargeTotal);
            json.put("result", resultjson);
            s = json.toString();
        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(), e);
            s = "{\"reason\":\"-1\",\"info\":\"exception\"}";

            if (PayEventData.ProductType.CHARGE_DIRECT.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                        this.getParamsBuilder(payData).append("sdk_error_msg", "exception")
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_event_type", "abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                        this.getParamsBuilder(payData).append("sdk_error_msg", "exception")
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_event_type", "abnormal"));
            }

            SDKCallBacks.getIns().getPayCallBack().callback(1, s);
            // The null makes TextUtils.isEmpty true in queryOrderStatus, so success is not also
            // reported.
            s = null;
        }
        return s;
    }

    /**
     * 查询订单是否成功，解析结果
     *
     * @param jsonObject
     * @return 不继续轮询是true ，否则是false
     */
    private Boolean parseQueryInfo(JSONObject jsonObject) {

        Boolean result;
        // The timeout check comes before the reply is read, so once elapsed passes maxtime any
        // reply ends polling with callback code -2 and a null message, including the empty one
        // from the error handler. With the default of 600000 ms, a reply handled 600001 ms after
        // init counts as a timeout.
        final long now = System.currentTimeMillis();
        final long elapsed = now - this.start;
        if (elapsed > this.maxtime) {

            // The listener is optional; without one, only tracking and the pay callback report the
            // timeout.
            if (this.orderListener != null) {
                this.orderListener.onTimeOut(this.payData);
            }

            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_fail",
                    this.getParamsBuilder(payData).append("sdk_error_code", "defualt_params")
                            .append("sdk_error_msg", "查询订单超时停止")
                            .append("sdk_event_type", "abnormal"));

            SDKLog.i("查询订单-------超时停止--------");

            if (PayEventData.ProductType.CHARGE_DIRECT.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                        this.getParamsBuilder(payData).append("sdk_error_msg", "查询订单超时停止")
                                .append("sdk_error_code", String.valueOf(-2))
                                .append("sdk_event_type", "abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                        this.getParamsBuilder(payData).append("sdk_error_msg", "查询订单超时停止")
                                .append("sdk_error_code", String.valueOf(-2))
                                .append("sdk_event_type", "abnormal"));
            }


            SDKCallBacks.getIns().getPayCallBack().callback(-2, null);
            result = true;
        } else {
            String response = jsonObject.toString();
            OrderQueryResult queryResult = new OrderQueryResult().parse(response);
            try {

                // Only a parsed reply with code 0 and a queryInfo is read by action: success gives
                // 0 and stops, fail or bug gives 1 and stops, and process or any other action
                // gives 2 and keeps polling.
                if (queryResult != null && queryResult.queryInfo != null && queryResult.getCode() == 0) {
                    String action = queryResult.queryInfo.action;
                    if ("success".equals(action)) {


                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_succ",
                                this.getParamsBuilder(payData).append("sdk_event_type", "normal"));

                        this.queryResult(0, response, queryResult.queryInfo);
                        result = true;
                    } else if ("process".equals(action)) {
                        this.queryResult(2, response, queryResult.queryInfo);
                        result = false;
                    } else if ("bug".equals(action) || "fail".equals(action)) {

                        // A fail or bug action is tracked here as a status-check failure, and
                        // queryResult then tracks a pay or consume failure as well.
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_fail",
                                this.getParamsBuilder(payData).append("sdk_error_msg", queryResult.getInfo())
                                        .append("sdk_error_code", String.valueOf(queryResult.getCode()))
                                        .append("sdk_event_type", "abnormal"));

                        this.queryResult(1, response, queryResult.queryInfo);
                        result = true;
                    } else {
                        this.queryResult(2, response, queryResult.queryInfo);
                        result = false;
                    }
                } else {
                    // A non-zero code or a missing queryInfo is reported to queryResult as failure
                    // (1) and ends polling, as the other failures do.
                    SDKLog.e(queryResult != null ? queryResult.getInfo() : "queryResult is null");
                    this.queryResult(1, response, queryResult != null && queryResult.queryInfo != null ? queryResult.queryInfo : new QueryInfo());
                    result = true;
                }
            } catch (Exception e) {// 结果未知异常，不结束轮询查询订单
                // This also catches exceptions thrown inside queryResult, so polling goes on after
                // them.
                SDKLog.e(e.getLocalizedMessage(), e);
                result = false;
            }
        }

        return result;
    }


    /**
     * 查询订单是否支付成功
     *
     * @param index           第几次查询
     * @param platformOrderId 订单号
     * @param chargeType      支付渠道
     * @return 查询订单请求
     */
    private Observable<JSONObject> doQuery(final long index, String platformOrderId, String chargeType, HashMap<String, String> extra) {

            // Every tenth request doubles the interval field: starting from 2 on Wi-Fi, it becomes
            // 4 at request 10 and 8 at request 20.
            querynums = querynums + 1;

            if (querynums % 10 == 0) {
                this.interval = this.interval * 2;
            }

            SDKLog.i("try to query order state:[" + index + "]");

            // The index is used only in the log above; the common parameters are added to the
            // extra map before the request is sent.
            return PayNetMsgCenter.getIns().queryOrder(platformOrderId, chargeType,Http.addCommonParames(extra));
    }


    private void init(PayEventData.PayData payData) {

        // A null payData is rejected before any field changes, so the state from an earlier order
        // stays as it was.
        if (payData == null) {
            throw new OnErrorFailedException(new NullPointerException("paydata == null"));
        }

        this.payData = payData;

        this.mOrderId = payData.orderInfo.platformOrderId;
        this.mPayType = payData.orderInfo.chargeType;

        // Reports the start of the query with the uid, order id, pay type and product id under log
        // type "109".
        LogManager.getInstance().reportLog("109",
                SDKWrapper.getInstance().getUid(), mOrderId, mPayType, payData.payReq.prodId);

        // Resetting the counter, interval and start time gives every call a fresh poll window
        // measured from now.
        querynums = 0;
        if (isWifi()) {
            interval = 2;
        } else {
            interval = 1;
        }
        start = System.currentTimeMillis();
    }


    private boolean isWifi() {
        ConnectivityManager connectMgr = (ConnectivityManager) SDKWrapper
                .getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no active network, which counts as not Wi-Fi and
        // selects the 1-second interval.
        NetworkInfo available = connectMgr.getActiveNetworkInfo();

        if (available != null && available.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询订单成功回调
     *
     * @param code        0 成功 1 失败 2 处理中
     * @param response    返回内容
     * @param queryInfo
     */
    private void queryResult(int code, String response, QueryInfo queryInfo) {

        SDKLog.e("queryResult code:[" + code + "]");
        // The device's wall-clock time in the default time zone, stored in consumemo.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Before acting on the code, order details are merged into the reply: the result object of
        // payData.obj supplies leftCoin and consumeCoin, and the reply's result gains a consumemo
        // object. If JSON building throws JSONException, the reply is passed on unchanged.
        try {
            SDKLog.d("orderinfo ===>" + payData.obj.toString());
            JSONObject orderresultjson = new JSONObject(payData.obj.toString()).optJSONObject("result");
            JSONObject json = new JSONObject(response);
            JSONObject resultjson = json.optJSONObject("result");
            JSONObject consumojson = new JSONObject();
            consumojson.put("orderId", mOrderId);
            consumojson.put("leftCoin", orderresultjson.optString("leftCoin"));
            consumojson.put("appInfo", payData.orderInfo.appInfo);
            consumojson.put("appId", "" + SDKWrapper.getInstance().getAppId());
            consumojson.put("userId", "" + SDKWrapper.getInstance().getUid());
            consumojson.put("prodCount", payData.orderInfo.diamondCount);//diamondCount
            consumojson.put("clientId", SDKWrapper.getInstance().getClientId());
            consumojson.put("prodPrice", payData.orderInfo.chargeTotal);
            consumojson.put("prodId", payData.productInfo.prodId);
            consumojson.put("prodName", payData.orderInfo.buttonName);
            consumojson.put("consuconsumeCoinmeCoin", orderresultjson.optString("consumeCoin"));
            consumojson.put("payType", mPayType);
            consumojson.put("time", time);
            resultjson.put("consumemo", consumojson);
            json.put("result", resultjson);
            response = json.toString();
        } catch (JSONException e) {
            SDKLog.e(e.getLocalizedMessage(), e);
        }
        // 成功
        if (code == 0) {

            // A waiting dialog left from an earlier in-process reply is closed before success is
            // reported.
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }


            if (PayEventData.ProductType.CHARGE_DIRECT.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ",
                        this.getParamsBuilder(payData).append("sdk_event_type", "normal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ",
                        this.getParamsBuilder(payData).append("sdk_event_type", "normal"));
            }
            // The success callback receives the reply with consumemo added.
            SDKCallBacks.getIns().getPayCallBack().callback(0, response);
        }
        // 失败
        else if (code == 1) {
            // The toast shows the server's info text for the failure.
            SDKToast.Toast(queryInfo.info);
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            // For action "bug" no pay-fail dialog is shown; the toast and tracking still run.
            boolean showBtn = !"bug".equals(queryInfo.action);
            if (showBtn) {
                // response was reassigned above, so a final copy is needed for the click handler;
                // the button passes the failed order and the enriched reply to
                // PayManager.payFailed.
                final String finalResponse = response;
                DialogFactory.createPayFailDialog(payData, queryInfo.info, queryInfo.content, showBtn, new SDKDialog.Fail() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        PayManager.getIns().payFailed(payData, finalResponse);
                    }

                    @Override
                    public void onClose() {
                    }
                });
            }


            // The whole enriched reply is tracked as the error message, with error code 1.
            if (PayEventData.ProductType.CHARGE_DIRECT.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                        this.getParamsBuilder(payData).append("sdk_error_msg", response)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_event_type", "abnormal"));

            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                        this.getParamsBuilder(payData).append("sdk_error_msg", response)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_event_type", "abnormal"));
            }

                // Failure goes to the pay callback held by the request, not to the SDKCallBacks
                // pay callback used for success and timeout.
                payData.payReq.pay.callback(1, response);
        }
        // 处理中
        else if (code == 2) {

            // The waiting dialog is made only while querynums is 1, that is when the first
            // request's reply says in process before a second request starts; later in-process
            // replies leave the dialog as it is.
            if (querynums == 1) {
                waitingDialog = DialogFactory
                        .createPayWaitingDialog(payData.productInfo,
                                queryInfo.info, queryInfo.content, null);
            }
        }
    }//queryResult

    public void setMaxtime(long maxtime) {
        // Zero or negative values are ignored. maxtime is read at each check, so a new value also
        // applies to a poll that is already running.
        if (maxtime > 0) {
            this.maxtime = maxtime;
            SDKLog.i("set max query order time limit : " + maxtime);
        }
    }


    public void setOrderListener(OrderListener orderListener) {
        // Passing null removes the listener; parseQueryInfo checks for null before calling it.
        this.orderListener = orderListener;
    }

    /**
     * Stops polling without calling any pay callback or tracking anything; an absent or already
     * closed dialog or subscription is left alone.
     */
    public void abortQuery() {
        if (this.waitingDialog != null && waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
        }

        if (this.query != null && !this.query.isUnsubscribed()) {
            query.unsubscribe();
        }
    }


    /**
     * 埋点数据构造
     *
     * @return
     */
    private ParamsBuilder getParamsBuilder(PayEventData.PayData data) {

        // A missing payReq, missing extra keys or a null orderInfo give empty strings, but
        // productInfo is read without a check and must be set.
        PayEventData.PayReq payReq = data.payReq;
        ProductInfo productInfo = data.productInfo;
        OrderInfo orderInfo = data.orderInfo;


        String interface_type = "";
        if (payReq != null
                && payReq.extra != null
                && payReq.extra.containsKey("sdk_interface_type")) {
            interface_type = payReq.extra.get("sdk_interface_type");
        }

        String sdk_order_track_id = "";
        if (payReq != null
                && payReq.extra != null
                && payReq.extra.containsKey("sdk_order_track_id")
                && payReq.extra.get("sdk_order_track_id") != null) {
            sdk_order_track_id = payReq.extra.get("sdk_order_track_id");
        }

        // Every tracking event in this class carries these fields, and the callers append the
        // event type and any error details.
        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", orderInfo != null ? orderInfo.chargeType : "")
                .append("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                .append("sdk_product_price", productInfo.prodPrice)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id", sdk_order_track_id)
                .append("sdk_interface_type", interface_type);

    }
}//QueryOrder
