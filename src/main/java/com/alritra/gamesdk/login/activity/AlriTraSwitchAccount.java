package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;


public class AlriTraSwitchAccount extends Activity {

    public static void start(Context context) {
    }
}
