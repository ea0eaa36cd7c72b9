package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.mahjong.danji.mi.mi.R;

/**
 * 只有一个本地账号（已绑手机）时的账号界面：退出登录，或登录其他账号。
 */
public class AlriTraLogoutAct extends Activity {
    /**
     * Static hand-off to onCreate; the latest start() wins.
     */
    private static LocalLoginDataWrapper startData = null;

    public static void start(Context context, LocalLoginDataWrapper data) {
        startData = data;
        context.startActivity(AlriTraLoginAct.intent(context, AlriTraLogoutAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_logout_act);
        ActivityStack.getInstance().push(this);

        LocalLoginDataWrapper data = startData;
        // Shows the account id and phone when data was passed.
        if (data != null) {
            ((TextView) findViewById(R.id.login_user)).setText(data.getId() + "  " + data.getPhone());
        }
        findViewById(R.id.login_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is closed before logout runs.
                finish();
                LoginManager.getInstance().logout(true);
            }
        });
        findViewById(R.id.login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens mobile login with nothing filled in; this screen stays open behind it.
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
