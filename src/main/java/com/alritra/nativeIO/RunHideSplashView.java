package com.alritra.nativeIO;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Hides the splash view on the UI thread.
 */
class RunHideSplashView implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // If the activity is not a GameActivity, this line throws, and the error is only
            // printed.
            final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
            // Views may be touched only on the UI thread, so the hide is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideSplashView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
