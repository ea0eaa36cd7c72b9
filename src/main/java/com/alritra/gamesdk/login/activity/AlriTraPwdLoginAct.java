package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.mahjong.danji.mi.mi.R;

import rx.Subscriber;

/**
 * 账号（手机号或账号ID）+ 密码登录：loginNormal 换取 token 后用 token 登录。
 */
public class AlriTraPwdLoginAct extends Activity {
    /**
     * Static hand-off to onCreate; the latest start() wins.
     */
    private static LocalLoginDataWrapper startData = null;

    private LocalLoginDataWrapper data;

    public static void start(Context context, LocalLoginDataWrapper data) {
        startData = data;
        context.startActivity(AlriTraLoginAct.intent(context, AlriTraPwdLoginAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_pwd_login_act);
        ActivityStack.getInstance().push(this);
        data = startData;

        // The phone is filled in, or the account id when there is no phone.
        if (data != null) {
            ((EditText) findViewById(R.id.login_account)).setText(TextUtils.isEmpty(data.getPhone()) ? data.getId() : data.getPhone());
        }
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlriTraResetPwdAct.start(AlriTraPwdLoginAct.this);
            }
        });
    }

    private void login() {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = AlriTraLoginAct.text(this, R.id.login_account);
        click.password = AlriTraLoginAct.text(this, R.id.login_password);
        // The local account is sent along with whatever was typed, even if the account field was
        // edited.
        click.localLoginData = data;
        LoginNetMsgCenter.getInstance().loginNormal(this, click).subscribe(new Subscriber<TokenResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.toString(), throwable);
                // Only for request errors; a rejected login shows the server message below.
                SDKToast.Toast("网络异常，请稍后再试");
            }

            @Override
            public void onNext(TokenResult result) {
                // A code of 0 gives a token for the normal token login; any other code only shows
                // the server message.
                if (result.getCode() == 0) {
                    AlriTraLoginAct.loginByToken(AlriTraPwdLoginAct.this, result.token);
                } else {
                    SDKToast.Toast(result.getInfo());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
