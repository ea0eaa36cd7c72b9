package com.calrivik.log.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Utils {

    /**
     * 把 source 的每个键值复制到 dest，同名键被覆盖
     */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        // A null source or a null dest makes this a no-op.
        if (source == null || dest == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are put as they are, so nested objects and arrays end up shared by both.
            dest.put(key, source.get(key));
        }
    }
}
