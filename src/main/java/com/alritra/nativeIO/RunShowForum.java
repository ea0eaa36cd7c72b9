package com.alritra.nativeIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.main.AppContext;
import com.mahjong.danji.mi.mi.R;

import java.util.Map;

/**
 * Opens the forum (the setting app_forum_url) in the device's browser: the game gets
 * show_bbs_back_ret when the player comes back to the game.
 */
class RunShowForum implements RunCmd {
    // 论坛已打开，玩家回到游戏时告诉游戏
    private static boolean opened = false;

    static {
        // Subscribed once, when the class is first loaded. Every activity resume reaches this, but
        // only the first one after a forum open is reported.
        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                if (!opened) {
                    return;
                }
                // Cleared before sending, so a later resume never reports again, even if the send
                // throws.
                opened = false;
                try {
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(NativeOut.nativeOutProtocol.show_bbs_back_ret);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Opens the address that the string setting names in the device's browser. */
    static void openUrl(int setting) {
        AppContext context = AppContext.getIns();
        // setting is a string resource id. If no app can view the address, startActivity throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(setting)));
        // NEW_TASK lets the browser start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void run(Map<String, Object> map) {
        try {
            openUrl(R.string.app_forum_url);
            // Set only after the browser has started. If openUrl throws, no back notice follows.
            opened = true;
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
