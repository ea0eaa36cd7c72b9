package com.alritra.nativeIO;

import android.os.Handler;
import android.os.Looper;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Location; answers getLocation_ret. The location manager needs a Looper, so it runs on the UI thread.
 */
class getLocations implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Posted, not run, so this returns before the location call starts. Exceptions inside
            // run() are not caught by the catch below.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SNSWrapper.getInstance().getLocations();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
