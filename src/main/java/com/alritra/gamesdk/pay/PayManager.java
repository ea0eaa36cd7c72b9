/*
 * Runs in-game purchases. A PAY_BEGIN event reaches pay, which sends either a direct charge or a
 * diamond-consume request to the server and routes the reply to chargeBack or consumeBack. For a
 * charge, chargeBack stores the order in the shared payData field and installs one reusable result
 * wrapper as the SDK pay callback. It shows a picker when several pay types exist and auto-starts
 * the highest-priority type by publishing THIRD_SDK_ORDER. Results that come back through the
 * wrapper are either forwarded to the caller's callback or, when the chosen type allows switching,
 * trigger an automatic retry with the next pay type. Most steps record an analytics event whose
 * parameters come from getParamsBuilder.
 */
package com.alritra.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;

public class PayManager {
    /**
     * Lazily created singleton; getIns creates it and runs init on first use.
     */
    private static PayManager _ins = null;

    /**
     * Built once in addPayListenerWrapper and reused for every later order. It is installed as the
     * SDK pay callback each time a server order succeeds, replacing the caller's callback set in
     * pay.
     */
    private SDKCallBack.Pay payWrapper = null; // add listener wrapper
    /**
     * Replaced by a new object on every chargeBack. The wrapper, payCancel and payNoDefaultAgain
     * all read this field, so they always act on the most recent charge order rather than on the
     * one they were created for.
     */
    private PayEventData.PayData payData = null; // last pay data
    /**
     * Kept so that onResume can refresh the picker and a successful result (code 0) can dismiss
     * it.
     */
    private AlriTraPayTypeDialog payTypesDialog = null; // pay types dialog

    /**
     * Set only in the multi-type branch of chargeBack and false until then. needAutoPayAgain and
     * autoPayAgain read it so that retries follow the same device rule as the first pick: on
     * tablets only pay types containing "code", elsewhere only types without it.
     */
    private boolean tablet;

    /**
     * The first call also runs init, so the PAY_BEGIN subscription is registered exactly once per
     * process lifetime of the singleton.
     */
    public static PayManager getIns() {
        if (_ins == null) {
            _ins = new PayManager();
            _ins.init();
        }
        return _ins;
    }

    /**
     * Must run before any PAY_BEGIN event is published, or the request reaches no handler.
     */
    private void init() {
        PayNetMsgCenter.getIns().init();
        EventBus.subscribe("PAY_BEGIN", // 接收支付请求
                new EventHandler<PayEventData.PayReq>() {
                    @Override
                    public void call(PayEventData.PayReq payReq) {
                        pay(payReq);
                    }
                });
    }

    /**
     * 支付 入口
     */
    public void pay(final PayEventData.PayReq payReq) {
        // The caller's callback is installed first so that failures before a server order exists
        // go straight to it. chargeBack later replaces it with payWrapper on success.
        SDKCallBacks.getIns().setPayCallback(payReq.pay);

        // Product types other than CHARGE_DIRECT and CONSUME_DIAMOND are ignored, and the caller
        // gets no callback.
        switch (payReq.productType) {
            case CHARGE_DIRECT: // 发起支付请求
                //埋点
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_start", getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                // The subscriber only tracks outcomes and hands the JSON on; chargeBack decides
                // whether the reply counts as a success.
                PayNetMsgCenter.getIns().charge(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Network errors are logged, tracked and reported to the caller as a
                            // failure (1).
                            @Override
                            public void onError(Throwable e) {
                                //埋点
                                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail", getParamsBuilder(payReq)
                                        .append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                                SDKLog.e(e.getMessage(), e);
                                SDKWrapper.getInstance().handledNetworkError(e);
                                //埋点
                                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payReq)
                                        .append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                                payReq.pay.callback(1, e.getMessage());
                            }

                            @Override
                            public void onNext(final JSONObject json) {
                                // Parsed here only to choose the tracking event; chargeBack parses
                                // the same JSON again for its own checks.
                                ProductInfoResult result = new ProductInfoResult().parse(json);
                                if (result.getCode() == 0) {
                                    //埋点
                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_succ", getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                                } else {
                                    //埋点
                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail", getParamsBuilder(payReq)
                                            .append("sdk_event_type", "abnormal").append("sdk_error_msg", result.getInfo()).append("sdk_error_code", "" + result.getCode()));
                                }
                                // Called for both success and error codes, because chargeBack
                                // shows the error dialog and tracks the failure itself.
                                chargeBack(json, payReq);
                            }
                        });
                break;
            case CONSUME_DIAMOND: // 发送耗钻支付请求
                //埋点
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_start", getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                // The server may answer a consume request with either a consume result or a charge
                // order, so the reply is routed by its "cmd" field.
                PayNetMsgCenter.getIns().consume(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                //埋点
                                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail", getParamsBuilder(payReq)
                                        .append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                                SDKLog.e(e.getMessage(), e);
                                SDKWrapper.getInstance().handledNetworkError(e);
                                //埋点
                                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payReq).append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage()).append("sdk_event_type", "abnormal"));
                                payReq.pay.callback(1, e.getMessage());
                            }

                            @Override
                            public void onNext(final JSONObject json) {
                                // optString returns an empty string rather than null for a missing
                                // key, so the equals checks below cannot throw.
                                String cmd = json.optString("cmd");
                                ProductInfoResult result = new ProductInfoResult().parse(json);
                                if (result.getCode() == 0) {
                                    //埋点
                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_succ", getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                                } else {
                                    //埋点
                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail", getParamsBuilder(payReq)
                                            .append("sdk_event_type", "abnormal").append("sdk_error_msg", result.getInfo()).append("sdk_error_code", "" + result.getCode()));
                                }
                                if (cmd.equals("consume")) {
                                    consumeBack(json, payReq); // 处理耗钻结果
                                } else if (cmd.equals("charge")) {
                                    // A "charge" reply falls back to the normal charge flow, so
                                    // from here on the order behaves like CHARGE_DIRECT, with the
                                    // picker, the wrapper and retries.
                                    chargeBack(json, payReq); // 转为支付流程
                                } else {
                                    // 异常情况，返回的既不是consume也不是charge
                                    try {
                                        // Anonymous ResultBase with an empty parseResult, used
                                        // only to read the common info message from an unexpected
                                        // reply. On this path the caller's callback is not
                                        // invoked; the user sees only the dialog or a toast.
                                        ResultBase baseResult = new ResultBase() {
                                            @Override
                                            protected void parseResult(JSONObject result) {
                                                // NOT IMPLEMENT
                                            }
                                        };
                                        baseResult.parse(json.toString());
                                        // The dialog appears only when the server supplied a
                                        // message.
                                        if (!TextUtils.isEmpty(baseResult.getInfo())) {
                                            showErrorMsgDialog(baseResult.getInfo());
                                        }
                                    } catch (Exception e) {
                                        SDKToast.Toast(e.getLocalizedMessage());
                                    }
                                    //埋点
                                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payReq).append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", cmd).append("sdk_event_type", "abnormal").append("sdk_event_tips", "lost_but_toast"));
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the shared payData for this order and then either reports an error or starts
     * third-party payment. The order is not usable when the code is non-zero, the product is
     * missing or it has no pay types.
     */
    private void chargeBack(JSONObject json, PayEventData.PayReq payReq) {
        ProductInfoResult result = new ProductInfoResult().parse(json);
        ProductInfo productInfo = result.productInfo;
        payData = new PayEventData.PayData();
        payData.payReq = payReq;
        payData.productInfo = productInfo;

        // On this failure branch only a dialog is shown and an event tracked; the caller's
        // callback is not invoked here.
        if (result.getCode() != 0
                || productInfo == null
                || productInfo.types == null
                || productInfo.types.size() <= 0) {
            showErrorMsgDialog(result.getInfo());

            //埋点
            GASDKMnanger.getGASDK().track(EventType.PAY,
                    payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)
                            ? "sdk_c_pay_fail"
                            : "sdk_c_diamond_consume_fail", getParamsBuilder(payData)
                            .append("sdk_event_type", "abnormal").append("sdk_error_msg", result.getInfo())
                            .append("sdk_error_code", "defualt_params")
                            .append("sdk_event_tips", "lost_but_toast"));
        } else { // 服务端下单成功，进行第三方下单
            //埋点
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_start", getParamsBuilder(payData).append("sdk_event_type", "normal"));
            // Installed before any third-party SDK starts, so its results pass through the
            // wrapper's retry logic rather than going straight to the caller.
            addPayListenerWrapper();
            // With several types the picker stays on screen while the preferred type is started
            // automatically, so the user can switch if it fails or is cancelled.
            if (productInfo.types.size() > 1) { // 多个支付方式

                // 展示支付方式选择弹窗
                showPayTypesDialog(payData);

                // Read with the current activity and stored in the field so that later retries use
                // the same device rule.
                tablet = Util.isTablet(AlriTra.getAct());
                SDKLog.i("payManager pay is tablet " + tablet);
                // 选出 isDefault 最大的支付方式；平板只选含 code 的，其他设备只选不含 code 的
                int pos = -1;
                // Starting at 0 means only types with isDefault of at least 1 can be auto-picked;
                // if none qualify, pos stays -1 and only the picker is shown. Example: A(3, "x"),
                // B(5, "y_code"), C(4, "z") picks C on a phone and B on a tablet.
                int max = 0;
                for (int i = 0; i < productInfo.types.size(); i++) {
                    PayType payType = productInfo.types.get(i);
                    if (payType.isDefault > max && !payType.paytype.contains("code") && !tablet) {
                        pos = i;
                        max = payType.isDefault;
                    }else if(tablet && payType.isDefault > max && payType.paytype.contains("code")){
                        pos = i;
                        max = payType.isDefault;
                    }
                }
                // A picked type whose SDK is missing is only logged and tracked as a failure; the
                // picker remains the user's way forward.
                if (pos > -1) {
                    PayType payType = productInfo.types.get(pos);
                    boolean success = thirdSDKPayAuto(payData, payType);
                    //埋点
                    if (success) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ", getParamsBuilder(payData)
                                .append("sdk_event_type", "normal").append("sdk_pay_type", payType.paytype));
                    } else {
                        SDKLog.e("try auto pay, but failed, cause no pay type named : " + payType.paytype);
                        //埋点
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").
                                append("sdk_error_msg", "try auto pay, but failed, cause no pay type named : " + payType.paytype).
                                append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_callback"));
                    }
                }
            } else { // 单一支付方式
                // With a single type, it is started without the tablet rule or the isDefault
                // check.
                PayType payType = productInfo.types.get(0);
                boolean success = thirdSDKPayAuto(payData, payType);
                if (success) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ", getParamsBuilder(payData)
                            .append("sdk_event_type", "normal").append("sdk_pay_type", payType.paytype));
                } else {
                    SDKLog.e("try auto pay, but failed, cause no pay type named : " + payType.paytype);
                    //埋点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).append("sdk_event_type", "abnormal").
                            append("sdk_error_msg", "try auto pay, but failed, cause no pay type named : " + payType.paytype).
                            append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_callback"));
                }
            }
        }
    }

    /**
     * The anonymous callback reads the payData field when it runs, not when it is created, so
     * reusing one wrapper across orders still targets the current order.
     */
    private void addPayListenerWrapper() {
        if (payWrapper == null) { // 监听 支付结果
            payWrapper = new SDKCallBack.Pay() {
                @Override
                public void callback(int code, String msg) {
                    // Codes 30300 to 30310 are passed to the caller unchanged, skipping dialog
                    // handling and retries.
                    if (code >= 30300 && code <= 30310) {
                        SDKLog.i("====" + code);
                        payData.payReq.pay.callback(code, msg);
                    } else {
                        if (code != 0) {
                            if (payData != null) {
                                if (payData.orderInfo != null) {
                                    String orderId = payData.orderInfo.platformOrderId;
                                    String chargeType = payData.orderInfo.chargeType;
                                }
                                if (payData.payReq != null) {
                                    String prodId = payData.payReq.prodId;
                                }
                            }
                        } else {
                            // Only a successful result (code 0) closes the picker; failures leave
                            // it open for a manual choice.
                            closePayTypesDialog();
                        }
                        // Codes that match no case, and are outside 30300 to 30310, are not
                        // forwarded to the caller.
                        switch (code) {
                            case 2:
                                payData.payReq.pay.callback(code, msg);
                                break;
                            case 0:
                                payData.payReq.pay.callback(code, msg);
                                break;
                            case -2:
                                payData.payReq.pay.callback(code, msg);
                                break;
                            // On a cancel (-1), the next type is tried if the current one allows
                            // switching. Otherwise payCancel reports the cancel, but only when the
                            // product has one type.
                            case -1:
                                if (needAutoPayAgain(payData)) {
                                    SDKLog.i("自动拉起的支付方式：" + payData.payType.paytype);
                                    autoPayAgain(payData, msg);
                                } else {
                                    payCancel(msg);
                                }
                                break;
                            // A failure (1) retries the same way. When no switch applies, the
                            // caller receives -1 rather than 1.
                            case 1:
                                if (needAutoPayAgain(payData)) {
                                    autoPayAgain(payData, msg);
                                } else {
                                    payData.payReq.pay.callback(-1, msg);
                                }
                                break;
                        }
                    }
                }
            };
        }
        SDKCallBacks.getIns().setPayCallback(payWrapper);
    }

    /**
     * refresh dialog
     */
    private void refreshPayTypesDialog() { // refresh dialog
        // Only a picker that is currently showing is refreshed; a dismissed or never-created one
        // is left alone.
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.refreshLayout();
        }
    }

    private void closePayTypesDialog() { // close dialog
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.dismiss();
        }
    }

    /**
     * 是否需要自动拉起其他 非用户选择的支付方式
     */
    private boolean needAutoPayAgain(PayEventData.PayData data) {
        // orderInfo must already be present, and chargeType is dereferenced, so a null chargeType
        // would throw here.
        if (data != null && data.orderInfo != null && data.productInfo != null) {
            ProductInfo pi = data.productInfo;
            OrderInfo oi = data.orderInfo;
            ArrayList<PayType> types = pi.types;
            // Switching only makes sense with more than one type; a single-type order always
            // returns false.
            if (types != null && types.size() > 1) {
                int size = types.size();
                for (int i = 0; i < size; i++) {
                    PayType payType = types.get(i);
                    // Looks up the type used for the order by matching paytype to chargeType,
                    // under the same tablet/"code" rule as the first pick, and returns that type's
                    // switchPay flag. If no type matches, the result is false.
                    if (oi.chargeType.equals(payType.paytype) && !oi.chargeType.contains("code") && !tablet ) {
                            return payType.switchPay;
                    } else if(oi.chargeType.equals(payType.paytype) && oi.chargeType.contains("code") && tablet){
                        return payType.switchPay;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 第三方SDK自动拉起一个支付方式，返回是否可以，如果不存在返回false
     */
    private boolean thirdSDKPayAuto(PayEventData.PayData data, PayType payType) {
        // A type counts as supported only when PaySDKs has an SDK registered under its paytype
        // name.
        boolean isSupport = false;
        SDKPayImpl pay = PaySDKs.get().getSDK(payType.paytype);
        if (pay != null) {
            isSupport = true;
        }
        if (isSupport) {
            SDKLog.i("third SDK Pay Auto : " + payType.paytype);
            // payType is set before publishing so that the THIRD_SDK_ORDER handler and later
            // retries in autoPayAgain see which type was started.
            data.payType = payType;
            EventBus.publish("THIRD_SDK_ORDER", data);
        } else {
            SDKLog.i("try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * Consume diamond
     */
    private void consumeBack(final JSONObject json, final PayEventData.PayReq payReq) {
        // Success requires code 0, a non-null consumeInfo and a prodId equal to the requested one;
        // every other case falls through to the shared failure tracking and the code 1 callback.
        ConsumeInfoResult consumeInfoResult = new ConsumeInfoResult().parse(json.toString());
        if (consumeInfoResult.getCode() != 0 || consumeInfoResult.consumeInfo == null) { // 耗钻失败
            showErrorMsgDialog(consumeInfoResult.getInfo());
        } else {
            if (consumeInfoResult.consumeInfo.prodId.equals(payReq.prodId)) {
                //埋点
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ", getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                // On success the raw JSON string is passed to the caller as the message; the
                // return skips the failure tracking below.
                payReq.pay.callback(0, json.toString());
                return; // 耗钻成功，不再记录失败
            } else { // 服务器的计费点与请求计费点不符合
                showErrorMsgDialog(consumeInfoResult.getInfo());
            }
        }
        //埋点
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payReq)
                .append("sdk_error_msg", json.toString()).append("sdk_error_code", String.valueOf(1))
                .append("sdk_event_type", "abnormal"));
        // Calls the request's own callback directly, because the consume path never installs
        // payWrapper.
        payReq.pay.callback(1, json.toString());
    }

    private void showPayTypesDialog(final PayEventData.PayData payData) {
        // The dialog returned by the factory is kept in payTypesDialog so it can be refreshed or
        // closed later.
        payTypesDialog = DialogFactory.createPayTypesDialog(payData, new SDKDialog.More() {
            @Override
            public void onButtonClick(Dialog dialog, PayEventData.PayData data) {
                // data is the object the dialog passes back, with the user's chosen payType set on
                // it.
                PayType type = data.payType;
                SDKPayImpl pay = PaySDKs.get().getSDK(type.paytype);
                if (pay != null) {
                    //埋点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ", getParamsBuilder(payData)
                            .append("sdk_pay_type", type.paytype)
                            .append("sdk_event_type", "normal"));
                } else {
                    //埋点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData)
                            .append("sdk_pay_type", type.paytype)
                            .append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params")
                            .append("sdk_error_msg", "pay type [" + type.paytype + "] not exist"));
                }
                // Published even when no SDK exists for the chosen type; in that case only the
                // tracking event differs.
                EventBus.publish("THIRD_SDK_ORDER", data);
            }

            @Override
            public void onClose() {
                //埋点
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail", getParamsBuilder(payData).
                        append("sdk_event_type", "abnormal")
                        .append("sdk_error_code", "defualt_params")
                        .append("sdk_error_msg", "cancel"));
                // The tracking event name depends on whether the order began as a direct charge or
                // as a diamond consume that fell back to charge.
                if (payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
                    //埋点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payData)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "cancel").append("sdk_error_code", String.valueOf(-1))
                            .append("sdk_event_tips", "lost_callback"));
                } else {
                    //埋点
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payData)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "cancel").append("sdk_error_code", String.valueOf(-1))
                            .append("sdk_event_tips", "lost_callback"));
                }
                // Closing the picker reports cancel (-1) directly to the request's callback,
                // bypassing the wrapper and its retry logic.
                payData.payReq.pay.callback(-1, "cancel");
            }
        });
    }

    /**
     * 支付失败。仅有一种支付方式时直接回调失败
     */
    public void payFailed(final PayEventData.PayData data, String msg) {
        // Public entry for a failure report (code 1); it reaches the caller only under the checks
        // in payNoDefaultAgain.
        payNoDefaultAgain(data, msg, 1);
    }

    /**
     * 支付取消。仅有一种支付方式时直接回调取消
     */
    private void payCancel(String msg) {
        // Always uses the current payData, so the identity check in payNoDefaultAgain passes
        // whenever payData is non-null.
        payNoDefaultAgain(payData, msg, -1);
    }

    private void payNoDefaultAgain(final PayEventData.PayData data, final String failedMsg, final int failedCode) {
        try {
            // Reports from an order that is no longer current are dropped. A null data throws
            // here, and the exception is caught and logged.
            if (!data.equals(payData)) {
                return;
            }
        } catch (NullPointerException e) {
            SDKLog.e(e.getMessage(), e);
            return;
        }
        ProductInfo pi = payData.productInfo;
        // Reported only when there is at most one pay type; with several, nothing is sent, since
        // the user can still choose another type in the picker.
        if (pi.types.size() <= 1) {
            //埋点
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(data)
                    .append("sdk_error_msg", failedMsg)
                    .append("sdk_error_code", String.valueOf(failedCode))
                    .append("sdk_event_type", "abnormal"));
            payData.payReq.pay.callback(failedCode, failedMsg);
            return;
        }
    }

    /**
     * Picks the next pay type after the one in data.payType and starts it. If no candidate
     * remains, the message is only logged and no callback is made.
     */
    public void autoPayAgain(final PayEventData.PayData data, String msg) {
        SDKLog.i("auto pay again with msg:" + msg);
        PayType firstType = data.payType;
        ProductInfo pi = data.productInfo;
        // A missing current type, a missing product or an empty type list shows the message in an
        // error dialog instead.
        if (firstType != null && pi != null && pi.types != null && pi.types.size() > 0) {
            if (pi.types.size() > 1) {
                int pos = -1;
                // As in chargeBack, max starting at 0 excludes types whose isDefault is 0 or
                // lower.
                int max = 0;
                // current is used only for tie-breaking among equal isDefault values in the below
                // test.
                int current = pi.types.indexOf(firstType);
                for (int i = 0; i < pi.types.size(); i++) {
                    PayType payType = pi.types.get(i);

                    // Next candidate must differ from the current type and have a lower isDefault,
                    // or an equal one and come after it in the list, so retries walk down the
                    // priority order and never return to a type. Example: current 5, others 5, 3,
                    // 1 picks the other 5, then 3, then 1.
                    boolean below = firstType.isDefault > payType.isDefault || firstType.isDefault == payType.isDefault && i > current;
                    if (!firstType.paytype.equals(payType.paytype)
                            && payType.isDefault > max && below && !payType.paytype.contains("code")&&!tablet) {
                        pos = i;
                        max = payType.isDefault;
                    } else if(!firstType.paytype.equals(payType.paytype)
                            && payType.isDefault > max && below && payType.paytype.contains("code")&&tablet) {
                        pos = i;
                        max = payType.isDefault;
                    }
                }

                // A candidate whose SDK is missing is only logged; the next type in the order is
                // not tried.
                if (pos > -1) {
                    PayType payType = pi.types.get(pos);
                    boolean success = thirdSDKPayAuto(data, payType);
                    if (!success) { // SDK不存在，仅记录日志
                        SDKLog.i(msg);
                    }
                } else {
                    SDKLog.i(msg);
                }
            } else {
                SDKLog.i(msg);
            }
        } else {
            showErrorMsgDialog(msg);
        }
    }

    /**
     * The button dismisses the dialog and reports -1 "pay failed" through whatever callback
     * SDKCallBacks currently holds. data.payType must be non-null because it is read for the log
     * line.
     */
    private void showPayFailedDialog(final PayEventData.PayData data, String msg) {
        SDKLog.i("show pay failed dialog for pay type:" + data.payType.paytype + "\tmsg:" + msg);
        DialogFactory.createPayFailDialog(data, msg,
                new SDKDialog.Fail() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        SDKCallBacks.getIns().getPayCallBack().callback(-1, "pay failed");
                    }

                    @Override
                    public void onClose() {

                    }
                });
    }

    private void showErrorMsgDialog(String msg) {
        // One-button dialog with a null listener, so the button does nothing beyond what the
        // dialog itself does.
        DialogFactory.createOneButtonDialog(msg, null);
    }

    /**
     * Refreshing on resume lets the picker show up-to-date state after the user returns from
     * another activity.
     */
    public void onResume(Activity act) {
        refreshPayTypesDialog();
    }

    /**
     * 按支付请求构建埋点参数
     */
    private ParamsBuilder getParamsBuilder(PayEventData.PayReq payReq) {
        // Missing request or extra map gives empty strings.
        String interfaceType = payReq != null && payReq.extra != null
                && payReq.extra.containsKey("sdk_interface_type") ? payReq.extra.get("sdk_interface_type") : "";
        // Both extra values fall back to empty strings, and the remaining fields fall back the
        // same way, so tracking still works for a null request.
        String orderTrackingId = payReq != null && payReq.extra != null
                && payReq.extra.containsKey("sdk_order_track_id") ? payReq.extra.get("sdk_order_track_id") : "";
        return SDKParamsBuilder.newInstance()
                .append("sdk_product_id", payReq == null ? "" : payReq.prodId)
                .append("sdk_product_count", String.valueOf(payReq == null ? "" : payReq.prodCount))
                .append("sdk_game_order_id", payReq == null ? "" : payReq.appInfo)
                .append("sdk_order_track_id", orderTrackingId).append("sdk_interface_type", interfaceType);
    }

    /**
     * payData itself must be non-null because payReq is read from it at once; product fields come
     * from the server's productInfo rather than from the request.
     */
    private ParamsBuilder getParamsBuilder(PayEventData.PayData payData) {
        PayEventData.PayReq payReq = payData.payReq;
        ProductInfo productInfo = payData.productInfo;
        String interfaceType = payReq != null && payReq.extra != null
                && payReq.extra.containsKey("sdk_interface_type") ? payReq.extra.get("sdk_interface_type") : "";
        String orderTrackingId = payReq != null && payReq.extra != null
                && payReq.extra.containsKey("sdk_order_track_id") ? payReq.extra.get("sdk_order_track_id") : "";
        // Unlike the request overload, this adds the product price and takes the game order id
        // from productInfo.appInfo.
        return SDKParamsBuilder.newInstance().append("sdk_product_id", productInfo == null ? "" : productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo == null ? "" : productInfo.prodCount))
                .append("sdk_product_price", productInfo == null ? "" : productInfo.prodPrice)
                .append("sdk_game_order_id", productInfo == null ? "" : productInfo.appInfo)
                .append("sdk_order_track_id", orderTrackingId).append("sdk_interface_type", interfaceType);
    }
}
