package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.mahjong.danji.mi.mi.R;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 手机号 + 短信验证码登录：requestVerifyCode 发送验证码，checkSmsVerifyCode 换取 token，
 * listUserByToken 列出该手机号下的账号（多个时由用户选择），再用选中账号的 token 登录。
 */
public class AlriTraLoginAct extends Activity {
    /**
     * Static hand-off to onCreate. Each start() overload resets the other field, so an earlier
     * call's value does not carry over.
     */
    private static LocalLoginDataWrapper startData = null;
    private static boolean startWithoutPwd = false;

    private LocalLoginDataWrapper data;

    public static void start(Context context, LocalLoginDataWrapper data) {
        startData = data;
        startWithoutPwd = false;
        context.startActivity(intent(context, AlriTraLoginAct.class));
    }

    public static void start(Context context, boolean withoutPwd) {
        startData = null;
        startWithoutPwd = withoutPwd;
        context.startActivity(intent(context, AlriTraLoginAct.class));
    }

    /** 非 Activity 的 context 启动界面时需要 NEW_TASK。 */
    static Intent intent(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    static String text(Activity act, int id) {
        // Trimmed text; the view for this id must be an EditText.
        return ((EditText) act.findViewById(id)).getText().toString().trim();
    }

    /** 发送短信验证码，whatfor 为验证码用途。 */
    static void sendCode(Activity act, String mobile, String whatfor, LocalLoginDataWrapper data) {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = mobile;
        click.typeVerifyCode = whatfor;
        click.localLoginData = data;
        // The server's message is shown whether or not the code was sent. The fixed failure text
        // appears only on a request error.
        LoginNetMsgCenter.getInstance().requestVerifyCode(act, click).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.toString(), throwable);
                SDKToast.Toast("验证码发送失败，请稍后再试");
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKToast.Toast(new TokenResult().parse(jsonObject).getInfo());
            }
        });
    }

    /** 途游账号 token 登录，结果由 LoginManager 回调登录监听。 */
    static void loginByToken(Context context, String token) {
        // The login type is saved before the token login starts.
        LoginManager.getInstance().saveLoginType("tyAccount");
        LoginManager.getInstance().loginByToken(context, token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_login_act);
        ActivityStack.getInstance().push(this);
        data = startData;

        if (data != null) {
            ((EditText) findViewById(R.id.login_phone)).setText(data.getPhone());
        }
        if (startWithoutPwd) {
            // The switch to password login is hidden when opened with withoutPwd.
            findViewById(R.id.login_to_pwd).setVisibility(View.GONE);
        }
        findViewById(R.id.login_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(AlriTraLoginAct.this, text(AlriTraLoginAct.this, R.id.login_phone), "login", data);
            }
        });
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
        findViewById(R.id.login_to_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showPwdLogin(AlriTraLoginAct.this, data);
            }
        });
        findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlriTraResetPwdAct.start(AlriTraLoginAct.this);
            }
        });
    }

    private void checkCode() {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = text(this, R.id.login_phone);
        click.smsCode = text(this, R.id.login_code);
        click.localLoginData = data;
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(this, click).subscribe(new Subscriber<JSONObject>() {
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
                // A code of 0 gives an SMS token used to list accounts; any other code only shows
                // the server message.
                if (result.getCode() == 0) {
                    listUser(result.token);
                } else {
                    SDKToast.Toast(result.getInfo());
                }
            }
        });
    }

    private void listUser(final String token) {
        LoginNetMsgCenter.getInstance().listUserByToken(this, token).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.toString(), throwable);
                // If listing fails, login goes ahead with the SMS token itself, so this error
                // never blocks login.
                loginByToken(AlriTraLoginAct.this, token);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A missing result or userList counts as no list.
                JSONObject result = jsonObject.optJSONObject("result");
                JSONArray users = result == null ? null : result.optJSONArray("userList");
                // Zero or one account logs in straight away with the SMS token. Two or more open
                // the chooser.
                if (users == null || users.length() < 2) {
                    loginByToken(AlriTraLoginAct.this, token);
                } else {
                    chooseUser(users);
                }
            }
        });
    }

    private void chooseUser(final JSONArray users) {
        String[] names = new String[users.length()];
        for (int i = 0; i < names.length; i++) {
            JSONObject user = users.optJSONObject(i);
            // Each entry reads "userName (userId)", in server order.
            names[i] = user.optString("userName") + " (" + user.optString("userId") + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_choose_user)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs in with the chosen account's own token, not the SMS token.
                        loginByToken(AlriTraLoginAct.this, users.optJSONObject(which).optString("token"));
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
