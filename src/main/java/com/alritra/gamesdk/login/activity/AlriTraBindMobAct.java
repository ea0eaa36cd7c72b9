package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKToast;
import com.mahjong.danji.mi.mi.R;

import java.util.List;

/**
 * 绑定手机：给账号 bindId 绑定手机号（短信验证码），或一键绑定（本地有该账号时）。
 * 绑定成功后用当前 token 重新登录，把新的账号信息交给登录监听。canFinish 为 false 时不能关闭。
 */
public class AlriTraBindMobAct extends Activity {
    /**
     * These statics pass start() arguments to onCreate. A second start() before the first onCreate
     * overwrites them.
     */
    private static boolean startCanFinish = true;
    private static String startBindId = null;

    private boolean canFinish;
    private String bindId;

    public static void start(Context context, boolean canFinish, String bindId) {
        startCanFinish = canFinish;
        startBindId = bindId;
        context.startActivity(AlriTraLoginAct.intent(context, AlriTraBindMobAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_bind_mob_act);
        ActivityStack.getInstance().push(this);
        // Copied into fields at creation, so a later start() does not change an open screen.
        canFinish = startCanFinish;
        bindId = startBindId;

        // Looked up once at creation. One-key binding is shown only when bindId is among the local
        // accounts.
        final LocalLoginDataWrapper data = localData(bindId);
        findViewById(R.id.login_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlriTraLoginAct.sendCode(AlriTraBindMobAct.this, AlriTraLoginAct.text(AlriTraBindMobAct.this, R.id.login_phone), "bind", data);
            }
        });
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        View onekey = findViewById(R.id.login_onekey);
        onekey.setVisibility(data == null ? View.GONE : View.VISIBLE);
        onekey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().oneKeyBindMobile(AlriTraBindMobAct.this, data);
            }
        });
        View close = findViewById(R.id.login_close);
        close.setVisibility(canFinish ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private static LocalLoginDataWrapper localData(String id) {
        List<LocalLoginDataWrapper> list = LocalDataManager.getIns().getLocalList();
        // An empty id gives null, which hides one-key binding.
        if (list != null && !TextUtils.isEmpty(id)) {
            for (LocalLoginDataWrapper data : list) {
                if (id.equals(data.getId())) {
                    return data;
                }
            }
        }
        return null;
    }

    private void bind() {
        // With no account to bind, or no one logged in, this opens mobile login instead.
        if (TextUtils.isEmpty(bindId) || SDKWrapper.getInstance().getLoginInfo() == null) {
            // 没有账号可绑定时，手机号登录即创建绑定该手机号的账号
            LoginManager.getInstance().showMobileLogin(null);
            return;
        }
        String mobile = AlriTraLoginAct.text(this, R.id.login_phone);
        String code = AlriTraLoginAct.text(this, R.id.login_code);
        LoginManager.getInstance().exchangeMobile(mobile, code, null, bindId, "", new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                SDKToast.Toast(msg);
                if (code == 0) {
                    // Login info is read when the callback runs. Logging in again with that token
                    // loads the account as it is after binding.
                    AlriTraLoginAct.loginByToken(AlriTraBindMobAct.this, SDKWrapper.getInstance().getLoginInfo().token);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When canFinish is false, back does nothing; the close button is hidden too.
        if (canFinish) {
            AlriTra.upgradeBack();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
