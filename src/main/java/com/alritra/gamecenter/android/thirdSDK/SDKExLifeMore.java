package com.alritra.gamecenter.android.thirdSDK;

import android.os.Bundle;

/**
 * 需要保存与恢复 Activity 状态的插件。
 */
public interface SDKExLifeMore extends ThirdSDK {
    /**
     * Same meaning as the Activity callbacks; write into outState to keep state.
     */
    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
