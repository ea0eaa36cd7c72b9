package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine is
 * not rebuilt: mFrameLayout is the content view, a plain focusable view stands for the GL surface,
 * and the "GL thread" is the main looper; like the engine's GL view, it hands BACK and MENU to the
 * native game. Loading of the native library named by the activity's
 * meta-data android.app.lib_name and the GL set-up wait while startWaittingUncompress is in force,
 * until finishWaittingUncompress.
 */
public abstract class Cocos2dxActivity extends Activity {

    protected static Context sContext = null;

    protected FrameLayout mFrameLayout = null;
    private View mGLSurfaceView = null;
    private boolean mWaittingUncompress = false;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        if (!mWaittingUncompress) {
            onLoadNativeLibraries();
            init();
        }
    }

    protected void startWaittingUncompress() {
        mWaittingUncompress = true;
    }

    protected void finishWaittingUncompress() {
        mWaittingUncompress = false;
        onLoadNativeLibraries();
        init();
    }

    /** Makes mFrameLayout the content view, once. */
    protected void initFrameLayout() {
        if (mFrameLayout == null) {
            mFrameLayout = new FrameLayout(this);
            mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(mFrameLayout);
        }
    }

    private void init() {
        initFrameLayout();
        if (mGLSurfaceView == null) {
            mGLSurfaceView = new View(this) {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // As the engine's GL view does, BACK and MENU go to the native game.
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                        nativeKeyEvent(keyCode, true);
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
            };
            mGLSurfaceView.setFocusable(true);
            mGLSurfaceView.setFocusableInTouchMode(true);
            mFrameLayout.addView(mGLSurfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The engine's key event into the native game (libnicai's stand-in hands it on). */
    private static native void nativeKeyEvent(int keyCode, boolean isPressed);

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    protected void onLoadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String libName = meta == null ? null : meta.getString("android.app.lib_name");
            if (libName != null) {
                System.loadLibrary(libName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Hands an event to the game; the game's activity forwards it to its native side. */
    protected void CallJSFuncByEvent(String eventName, String param) {
    }
}
