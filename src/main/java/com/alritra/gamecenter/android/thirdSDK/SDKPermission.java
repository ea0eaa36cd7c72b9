package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.GameEventData;

/**
 * 需要权限申请结果的插件。
 */
public interface SDKPermission extends ThirdSDK {
    /**
     * Permission results arrive as one GameEventData.ActivityPermissonResult object.
     */
    void onRequestPermissionsResult(GameEventData.ActivityPermissonResult result);
}
