package com.alritra.gamesdk.login.network;

import android.content.Context;

import com.alritra.gamesdk.login.model.data.SMSConfigInfo;

public class QuerySMSSend {

    public QuerySMSSend(Context context, SMSConfigInfo configInfo, boolean isLogin, boolean forV3, String id) {
    }

    public void query() {
    }
}
