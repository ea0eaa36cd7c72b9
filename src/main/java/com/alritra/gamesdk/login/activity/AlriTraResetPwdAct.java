package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.mahjong.danji.mi.mi.R;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 重置密码：短信验证码 + 新密码（setPwdByVerifyCode），成功后用返回的 token 登录。
 * 返回键结束等待中的登录（服务端 19 号码建议改密码后进入此界面）。
 */
public class AlriTraResetPwdAct extends Activity {

    public static void start(Context context) {
        context.startActivity(AlriTraLoginAct.intent(context, AlriTraResetPwdAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_reset_pwd_act);
        ActivityStack.getInstance().push(this);

        findViewById(R.id.login_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent for the "resetPwd" purpose, with no local account attached.
                AlriTraLoginAct.sendCode(AlriTraResetPwdAct.this, AlriTraLoginAct.text(AlriTraResetPwdAct.this, R.id.login_phone), "resetPwd", null);
            }
        });
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPwd();
            }
        });
    }

    private void resetPwd() {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        // The phone field is sent as the account.
        click.account = AlriTraLoginAct.text(this, R.id.login_phone);
        click.smsCode = AlriTraLoginAct.text(this, R.id.login_code);
        click.password = AlriTraLoginAct.text(this, R.id.login_password);
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(this, click).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.toString(), throwable);
                SDKToast.Toast("网络异常，请稍后再试");
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult result = new TokenResult().parse(jsonObject);
                // On success, the returned token logs in directly, with no account choice.
                if (result.getCode() == 0) {
                    SDKToast.Toast("密码修改成功");
                    AlriTraLoginAct.loginByToken(AlriTraResetPwdAct.this, result.token);
                } else {
                    SDKToast.Toast(result.getInfo());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen is not closed here. Instead it reports login
        // failure 2 to LoginManager.
        LoginManager.getInstance().loginFailed(2);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
