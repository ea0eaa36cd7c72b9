package com.alritra.gamesdk.login.v3;

public class LoginManagerV3 {
    private static LoginManagerV3 instance = null;

    public static LoginManagerV3 getInstance() {
        if (instance == null) {
            instance = new LoginManagerV3();
        }
        return instance;
    }

    public void tyAccount() {
    }
}
