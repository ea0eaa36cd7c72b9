package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.mahjong.danji.mi.mi.R;

/**
 * 支付方式选择弹窗：每个支付方式一个按钮，点击后把选中的方式写入 payData.payType 并回调 More；
 * 关闭按钮或返回键关闭弹窗并回调 onClose。
 */
public class AlriTraPayTypeDialog extends Dialog {

    private final PayEventData.PayData payData;
    private final SDKDialog.More listener;

    public AlriTraPayTypeDialog(Context context, PayEventData.PayData payData, SDKDialog.More listener) {
        super(context);
        this.payData = payData;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_type_dialog);
        // Outside touches do not close the dialog. The close button and the back key both go
        // through cancel, so onClose fires by one path.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClose();
            }
        });
        refreshLayout();
    }

    /**
     * 按当前商品信息重新绘制商品和支付方式列表
     */
    public void refreshLayout() {
        // Call this only after onCreate, since the views do not exist before it.
        ProductInfo productInfo = payData.productInfo;
        TextView product = findViewById(R.id.pay_product);
        product.setText(getContext().getString(R.string.pay_product, productInfo.prodId, productInfo.prodPrice));
        LinearLayout list = findViewById(R.id.pay_type_list);
        // Clearing the list first lets this run again without duplicate buttons.
        list.removeAllViews();
        for (final PayType type : productInfo.types) {
            Button button = new Button(getContext());
            button.setText(type.paytype);
            button.setTag(type.paytype);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This writes into the shared payData and leaves the dialog open. The listener
                    // decides whether to dismiss it.
                    payData.payType = type;
                    listener.onButtonClick(AlriTraPayTypeDialog.this, payData);
                }
            });
            list.addView(button);
        }
    }
}
