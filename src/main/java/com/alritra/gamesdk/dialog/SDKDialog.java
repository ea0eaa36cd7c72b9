package com.alritra.gamesdk.dialog;

import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * SDK 弹窗的按钮回调
 */
public class SDKDialog {

    /**
     * 支付方式选择弹窗：点击某个支付方式，或关闭弹窗
     */
    public interface More {
        /**
         * data is the PayData the dialog was built with, with payType set to the clicked type.
         */
        void onButtonClick(Dialog dialog, PayEventData.PayData data);

        void onClose();
    }

    /**
     * 单按钮弹窗（支付失败、提示）
     */
    public interface Fail {
        void onButtonClick(Dialog dialog);

        void onClose();
    }

    /**
     * 双按钮弹窗：which 为 0 表示第一个按钮，1 表示第二个按钮
     */
    public interface Two {
        void onButtonClick(Dialog dialog, int which);

        void onClose();
    }
}
