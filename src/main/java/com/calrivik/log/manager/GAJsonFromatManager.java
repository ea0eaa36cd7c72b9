package com.calrivik.log.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装一条上报事件：基础字段在顶层，lib 与 properties 各为一个子对象。
 */
public class GAJsonFromatManager {

    private JSONObject baseFieldJson;
    private JSONObject libJson;
    private JSONObject propertiesJson;

    /**
     * Instances come only from Builder.build().
     */
    private GAJsonFromatManager() {
    }

    public String genarateSendJson() {
        try {
            // Reparses baseFieldJson's text so that the puts below change a copy and never the
            // caller's object. A null base gives an empty top level.
            JSONObject send = new JSONObject(baseFieldJson == null ? "{}" : baseFieldJson.toString());
            // "lib" and "properties" are always present, as {} when unset, and they replace any
            // keys of the same name in the base fields.
            send.put("lib", libJson == null ? new JSONObject() : libJson);
            send.put("properties", propertiesJson == null ? new JSONObject() : propertiesJson);
            return send.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the result is "{}", with no lib or properties keys at all.
            return "{}";
        }
    }

    /**
     * Every part is optional, so build() with nothing set still yields {"lib":{},"properties":{}}.
     */
    public static class Builder {
        private JSONObject baseFieldJson;
        private JSONObject libJson;
        private JSONObject propertiesJson;

        public Builder withBaseFieldJson(JSONObject baseFieldJson) {
            this.baseFieldJson = baseFieldJson;
            return this;
        }

        public Builder withLibJson(JSONObject libJson) {
            this.libJson = libJson;
            return this;
        }

        public Builder withPropertiesJson(JSONObject propertiesJson) {
            this.propertiesJson = propertiesJson;
            return this;
        }

        public GAJsonFromatManager build() {
            GAJsonFromatManager manager = new GAJsonFromatManager();
            manager.baseFieldJson = baseFieldJson;
            manager.libJson = libJson;
            manager.propertiesJson = propertiesJson;
            return manager;
        }
    }
}
