package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * 游戏Activity事件携带的数据
 */
public class GameEventData {

    /**
     * Mirrors onActivityResult, where data may be null.
     */
    public static class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * grantResults is index-aligned with permissions. Both can be empty when the request is
     * interrupted.
     */
    public static class ActivityPermissonResult {
        public final int requestCode;
        public final String[] permissions;
        public final int[] grantResults;

        public ActivityPermissonResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
