package com.calrivik.log.builder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 事件属性构造器
 */
public class ParamsBuilder {

    private final JSONObject params = new JSONObject();

    private ParamsBuilder() {
    }

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        try {
            // A null value removes the key. Appending the same key again replaces the earlier
            // value.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ParamsBuilder append(Map<String, String> map) {
        // A null map is ignored.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                append(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public JSONObject toJSONObject() {
        // Returns the live object held here, so later appends show in it.
        return params;
    }
}
