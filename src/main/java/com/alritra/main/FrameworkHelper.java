package com.alritra.main;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut;
import com.alritra.www.collect.AlritraCollect;

/**
 * JNI bridge between the game activity and the native game. The natives are implemented by the
 * game library; the static Java methods below are what the native side and the Java side call on
 * each other. The class and package names are part of the JNI symbols and must not change.
 */
public class FrameworkHelper {
    private static final String TAG = FrameworkHelper.class.getSimpleName();

    /**
     * Set by init and cleared by onDestroy. The static methods below use it directly, so they must
     * only run between init and onDestroy.
     */
    private static GameActivity sActivity = null;

    /**
     * Read by the native side through JNI.
     */
    private static boolean sIsForeGround = false;

    /**
     * 初始化：结果回传、SDK 初始化、性能采集和推送都用游戏 Activity
     */
    public static void init(GameActivity activity) {
        Log.d(TAG, "init");
        sActivity = activity;
        NativeOut.init(activity);
        InitSdk.init(activity);
        AlritraCollect.getInstance().onInit(activity);
        AlriTra.setPushObserver(activity);
    }

    public static void onDestroy(GameActivity activity) {
        Log.d(TAG, "onDestroy");
        // Only the registered activity clears it. A late onDestroy from an older activity leaves a
        // newer one in place.
        if (sActivity == activity) {
            AlritraCollect.getInstance().onDestroy();
            sActivity = null;
        }
    }

    public static void setIsForeGround(boolean isForeGround) {
        // Written here and read from native, with no locking.
        sIsForeGround = isForeGround;
    }

    /**
     * 选择自定义头像（相册 → 裁剪 → 上传）
     */
    public static void userDefineHead() {
        // runOnUiThread runs at once when already on the UI thread, and posts otherwise.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.userDefineHead();
            }
        });
    }

    /**
     * 选择生活照上传
     */
    public static void postLifePic() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.postLifePic();
            }
        });
    }

    // ---- native 层调用的 Java 方法 ----

    /**
     * 0 横屏，1 竖屏，2 切换
     */
    public static void changeViewMode(final int mode) {
        // sActivity is read again when the Runnable runs, not when this method is called.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.changeViewMode(mode);
            }
        });
    }

    public static void openCamera(final String savepath) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.openCamera(savepath);
            }
        });
    }

    public static void pickAndResavePhoto(final String savepath) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.pickAndResavePhoto(savepath);
            }
        });
    }

    public static void getScreenShot() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.getScreenShot();
            }
        });
    }

    public static int getViewModeID() {
        // This runs on the caller's thread and returns right away, unlike the posted methods
        // above.
        return sActivity.getViewModeID();
    }

    public static String getSaveWritablePath() {
        return sActivity.getSaveWritablePath();
    }

    public static boolean getUncompressExecuted() {
        // This is static on GameActivity, so it does not need sActivity or init.
        return GameActivity.getUncompressExecuted();
    }

    // ---- Java 层调用的 native 方法 ----

    /**
     * @param base64Json 传给 Cocos 层的 JSON，base64 编码
     */
    public static native void callNativeFunction(String base64Json);

    public static native void CallJSFuncByEvent(String eventName, String param);

    public static native void finishOpenCamera(boolean success, String savepath);

    public static native void finishPickResave(boolean success, String savepath);

    public static native void onChangeViewMode(int isLand);

    public static native void handleRemoteNotification(String msg, String key, String payload, int state);
}
