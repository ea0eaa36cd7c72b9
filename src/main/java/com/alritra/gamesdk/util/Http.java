package com.alritra.gamesdk.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求参数的公共处理
 */
public class Http {

    /**
     * 在原map上加入公共参数并返回它，map为空时新建一个
     */
    public static HashMap<String, String> addCommonParames(HashMap<String, String> map) {
        // A null map is replaced, so callers must use the returned map and not their argument.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // A deviceId already set by the caller is kept. Only a missing one is filled in.
        if (!map.containsKey("deviceId")) {
            map.put("deviceId", AlriTraUtil.getDeviceId());
        }
        return map;
    }

    /**
     * 请求校验码：参数按key排序后拼成 k=v&k=v，再取MD5
     */
    public static String createUrlEncryptCode(Bundle params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting makes the code independent of Bundle order, e.g. {b=2, a=1} always hashes
        // "a=1&b=2".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = params.get(key);
            // A null value is written as "key=", so null and "" produce the same code.
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        return MD5Util.MD5(sb.toString());
    }

    public static JSONObject parseJson(String json) {
        return JSONUtil.parseJson(json);
    }
}
