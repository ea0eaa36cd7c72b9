package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

/**
 * 需要 onStart / onStop / onRestart / onNewIntent 的插件。
 */
public interface SDKLifeMore extends ThirdSDK {
    void onStart();

    void onStop();

    void onRestart();

    /**
     * Receives the intent delivered to the already running main Activity.
     */
    void onNewIntent(Intent intent);
}
