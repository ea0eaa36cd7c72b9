package com.alritra.nativeIO;

import android.content.pm.PackageManager;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Tells whether an app is installed; answers third_app_install_ret.
 */
class RunThirdAppInstallOrNot implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String packageName = map.get("packageName").toString();
            // Counts as installed unless the lookup reports the name unknown. Any other exception
            // skips the reply entirely.
            boolean isInstall = true;
            try {
                // Only whether the lookup succeeds matters; the returned info is unused.
                AppContext.getIns().getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                isInstall = false;
            }
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.third_app_install_ret);
            mapobj.set("packageName", packageName);
            mapobj.set("isInstall", isInstall);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
