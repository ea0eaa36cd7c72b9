/*
 * Keeps one lazily created, shared list of SDKPermission handlers. The handlers are filled in with
 * regist(). ThirdSDKWrapper then hands each of them the permission-request results.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限回调
 */
public class PermissionSDKs {
    private static PermissionSDKs instance = null;
    /**
     * Handlers are kept in registration order; nothing stops the same handler being added twice.
     */
    private List<SDKPermission> permissionsSDKs = null;

    private PermissionSDKs() {
        permissionsSDKs = new ArrayList<SDKPermission>();
    }

    public static PermissionSDKs get() {
        if (instance == null) {
            instance = new PermissionSDKs();
        }
        return instance;
    }

    public void regist(SDKPermission sdk) {
        permissionsSDKs.add(sdk);
    }

    public List<SDKPermission> getAll() {
        // An empty registry gives null, not an empty list; callers loop only after a null check.
        return this.permissionsSDKs.size() > 0 ? this.permissionsSDKs : null;
    }
}
