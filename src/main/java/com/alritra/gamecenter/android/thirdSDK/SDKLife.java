package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

/**
 * 需要 onResume / onPause / onActivityResult 的插件。
 */
public interface SDKLife extends ThirdSDK {
    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Activity results arrive wrapped in one GameEventData.ActivityResult object.
     */
    void onActivityResult(GameEventData.ActivityResult result);
}
