package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.mahjong.danji.mi.mi.R;

import java.util.List;

/**
 * 本地账号列表：选择一个账号后用它的 token 登录，没有 token 时走密码登录。
 */
public class AlriTraSwitchAccount extends Activity {

    public static void start(Context context) {
        context.startActivity(AlriTraLoginAct.intent(context, AlriTraSwitchAccount.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_switch_account);
        ActivityStack.getInstance().push(this);

        ViewGroup accounts = findViewById(R.id.login_accounts);
        // Same order as getLocalList(), most recent login first.
        List<LocalLoginDataWrapper> list = LocalDataManager.getIns().getLocalList();
        if (list != null) {
            for (final LocalLoginDataWrapper data : list) {
                Button button = new Button(this);
                // Shows the id, plus the phone when there is one.
                button.setText(TextUtils.isEmpty(data.getPhone()) ? data.getId() : data.getId() + "  " + data.getPhone());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accounts without a token, such as one cleared by logout, go to password
                        // login with their details filled in.
                        if (TextUtils.isEmpty(data.getToken())) {
                            LoginManager.getInstance().showPwdLogin(AlriTraSwitchAccount.this, data);
                        } else {
                            AlriTraLoginAct.loginByToken(AlriTraSwitchAccount.this, data.getToken());
                        }
                    }
                });
                accounts.addView(button);
            }
        }
        // The empty notice shows only when no account buttons were added.
        findViewById(R.id.login_empty).setVisibility(accounts.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens mobile login with nothing filled in.
                LoginManager.getInstance().showMobileLogin(null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
