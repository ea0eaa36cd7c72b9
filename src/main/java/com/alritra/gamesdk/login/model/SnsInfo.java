package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 第三方（sns）身份：type 为登录方式，ids 为各平台的 id，extras 为附加参数。
 */
public class SnsInfo {
    public String type;
    public String indentity;
    public String snsType;
    /**
     * No initial values. ids and extras stay null unless the caller sets them.
     */
    public HashMap<String, String> ids;
    public Bundle extras;
}
