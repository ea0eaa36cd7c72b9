package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

public class AlriTraLoginAct extends Activity {

    public static void start(Context context, LocalLoginDataWrapper data) {
    }

    public static void start(Context context, boolean withoutPwd) {
    }
}
