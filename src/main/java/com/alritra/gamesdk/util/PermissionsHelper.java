package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionsHelper {

    /**
     * 全部已授权时返回true；否则提示tipContent并申请未授权的权限，结果通过onRequestPermissionsResult的requestCode返回
     */
    public static boolean checkAndRequestPermissions(Context context, String[] permissions, String tipContent, int requestCode) {
        // Only the denied permissions are requested. Already granted ones are not asked again.
        List<String> denied = deniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            return true;
        }
        if (!TextUtils.isEmpty(tipContent)) {
            SDKToast.Toast(tipContent);
        }
        // Only an Activity can request permissions. For any other context this returns false,
        // nothing is requested, and no result callback follows.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(denied.toArray(new String[0]), requestCode);
        }
        return false;
    }

    /**
     * A null or empty array has nothing denied, so it gives true.
     */
    public static Boolean checkPermissions(Context context, String[] permissions) {
        return deniedPermissions(context, permissions).isEmpty();
    }

    private static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (permissions != null) {
            for (String permission : permissions) {
                // Each permission is checked on its own. The list keeps the input order, and
                // duplicates are kept.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }
}
