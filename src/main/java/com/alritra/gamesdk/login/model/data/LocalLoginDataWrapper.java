package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;

/**
 * 本地账号在界面与登录流程里使用的只读副本，密码已解密。
 */
public class LocalLoginDataWrapper {
    private String id;
    private String name;
    private String token;
    private String pwd;
    private String phone;
    private boolean oldData;

    /**
     * Copies the values into plain fields, so the wrapper does not read the Realm object after
     * this call. snsId and time are not copied.
     */
    public void read(LocalLoginData data) {
        id = data.getUserId();
        name = data.getUserName();
        token = data.getToken();
        // Decrypts only when a password is stored. Accounts without one keep pwd null.
        pwd = data.getUserPwd() == null ? null : DataManager.getInstance().decrypt(data.getUserPwd());
        phone = data.getMobile();
        oldData = data.isOldData();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isOldData() {
        return oldData;
    }
}
