package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.mahjong.danji.mi.mi.R;

/**
 * SDK 弹窗工厂：每个方法创建弹窗并立即显示。没有传入 Context 的弹窗显示在当前游戏 Activity 上。
 */
public class DialogFactory {

    /**
     * SDKWrapper must hold a live Activity whenever one of these dialogs is shown.
     */
    private static Activity getAct() {
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * 支付方式选择弹窗
     */
    public static AlriTraPayTypeDialog createPayTypesDialog(PayEventData.PayData payData, SDKDialog.More listener) {
        AlriTraPayTypeDialog dialog = new AlriTraPayTypeDialog(getAct(), payData, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 支付失败弹窗
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData, String msg, SDKDialog.Fail listener) {
        return createPayFailDialog(payData, null, msg, true, listener);
    }

    /**
     * 支付失败弹窗：info 为标题，content 为内容，showBtn 为 false 时没有按钮
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData, String info, String content, boolean showBtn, SDKDialog.Fail listener) {
        Context ctx = getAct();
        // A null or empty info falls back to the default fail title.
        String title = TextUtils.isEmpty(info) ? ctx.getString(R.string.pay_fail_title) : info;
        // With showBtn false the dialog has no button and closes only when cancelled.
        return show(ctx, title, content, showBtn ? ctx.getString(R.string.pay_ok) : null, listener);
    }

    /**
     * 订单处理中弹窗：查询结束时由查询方关闭，玩家也可以按返回键关闭
     */
    public static Dialog createPayWaitingDialog(ProductInfo productInfo, String info, String content, SDKDialog.Fail listener) {
        Context ctx = getAct();
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setTitle(TextUtils.isEmpty(info) ? ctx.getString(R.string.pay_waiting_title) : info);
        dialog.setMessage(TextUtils.isEmpty(content) ? ctx.getString(R.string.pay_waiting_content) : content);
        // The ProgressDialog stays cancelable, so the back key closes it and calls onClose.
        onClose(dialog, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 单按钮提示弹窗
     */
    public static Dialog createOneButtonDialog(String msg, SDKDialog.Fail listener) {
        Context ctx = getAct();
        return show(ctx, ctx.getString(R.string.pay_tip_title), msg, ctx.getString(R.string.pay_ok), listener);
    }

    /**
     * 双按钮弹窗
     */
    public static Dialog createTwoButtonsDialog(Context context, String title, String msg, String btn1, String btn2, final SDKDialog.Two listener) {
        // listener is required here, because both buttons and cancel call it directly. A button
        // click dismisses the dialog without triggering onCancel, so onClose reports only a
        // cancel.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onButtonClick(dialog, 0);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, btn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onButtonClick(dialog, 1);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onClose();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 加载中弹窗
     */
    public static Dialog loading() {
        return loading(getAct(), null);
    }

    public static Dialog loading(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(TextUtils.isEmpty(msg) ? context.getString(R.string.pay_loading) : msg);
        // Not cancelable, so the back key does nothing and the caller must dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static Dialog show(Context ctx, String title, String msg, String btn, final SDKDialog.Fail listener) {
        final AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).create();
        // A null btn leaves the dialog without any button.
        if (btn != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // listener may be null for every single-button dialog.
                    if (listener != null) {
                        listener.onButtonClick(dialog);
                    }
                }
            });
        }
        onClose(dialog, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 点返回键关闭弹窗时回调 onClose
     */
    private static void onClose(Dialog dialog, final SDKDialog.Fail listener) {
        // This fires on cancel only. A button click dismisses the dialog without onCancel, so a
        // button press does not also report onClose.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
}
