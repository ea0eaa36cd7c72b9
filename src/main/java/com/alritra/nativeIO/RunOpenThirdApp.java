package com.alritra.nativeIO;

import android.content.Intent;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Starts another installed app: user_enter_third_apk, or user_exit_third_apk when it cannot be started.
 */
class RunOpenThirdApp implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String packageName = map.get("packageName").toString();
            AppContext context = AppContext.getIns();
            // This is null when the package is not installed or has no launcher activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            MapTool mapobj = new MapTool();
            if (intent != null) {
                // This flag is required when starting an activity from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // This is sent as soon as startActivity returns.
                mapobj.setCmd(NativeOut.nativeOutProtocol.user_enter_third_apk);
            } else {
                mapobj.setCmd(NativeOut.nativeOutProtocol.user_exit_third_apk);
            }
            // Both answers carry packageName so the game can match them to the request.
            mapobj.set("packageName", packageName);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
