package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.mahjong.danji.mi.mi.R;

/**
 * 登录方式选择：按登录配置列出三方登录按钮，以及手机号登录、一键登录、本地账号和单机游戏。
 * 只能通过登录或单机游戏离开，返回键不关闭。
 */
public class AlriTraPreLoginAct extends Activity {

    public static void start(Context context) {
        context.startActivity(AlriTraLoginAct.intent(context, AlriTraPreLoginAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_pre_login_act);
        ActivityStack.getInstance().push(this);

        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        // The local config is used when no login config has been received.
        if (config == null) {
            config = LoginManager.getInstance().getLocalConfig();
        }

        ViewGroup ways = findViewById(R.id.login_ways);
        if (config.sdks != null) {
            for (final LoginConfig.SdkInfo info : config.sdks) {
                Button button = new Button(this);
                // The label falls back to the SDK name; the name, not the label, is passed to
                // thirdLogin.
                button.setText(TextUtils.isEmpty(info.label) ? info.name : info.label);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().thirdLogin(AlriTraPreLoginAct.this, info.name);
                    }
                });
                ways.addView(button);
            }
        }

        TextView tips = findViewById(R.id.login_tips);
        tips.setText(config.tips);
        tips.setVisibility(TextUtils.isEmpty(config.tips) ? View.GONE : View.VISIBLE);

        // Mobile login and one-key login both depend on config.account.
        show(R.id.login_account, config.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showMobileLogin(null);
            }
        });
        show(R.id.login_onekey, config.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().onekeyLogin(AlriTraPreLoginAct.this);
            }
        });
        // Local accounts need both config.local and at least one stored account.
        boolean hasLocal = LocalDataManager.getIns().getLocalList() != null && LocalDataManager.getIns().getLocalList().size() > 0;
        show(R.id.login_local, config.local && hasLocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showLocalAccount(AlriTraPreLoginAct.this);
            }
        });
        show(R.id.login_single, config.single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().singleLogin();
            }
        });
    }

    /**
     * The view is returned even when hidden, so its listener is always set.
     */
    private View show(int id, boolean visible) {
        View view = findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Back is ignored; this screen is left only through one of the login paths.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
