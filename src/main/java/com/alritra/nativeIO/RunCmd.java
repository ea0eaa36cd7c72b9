package com.alritra.nativeIO;

import java.util.Map;

/**
 * One native command: run receives the whole parsed map, "cmd" included. Numbers in the map are
 * Doubles (Gson).
 */
interface RunCmd {
    String TAG = "RunCmd";

    /**
     * The handlers here print their own exceptions instead of throwing them.
     */
    void run(Map<String, Object> map);
}
