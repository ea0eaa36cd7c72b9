package com.alritra.nativeIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that goes to the native side: "cmd" is the protocol's name, then the values.
 */
public class MapTool {
    private JSONObject json = new JSONObject();

    public MapTool() {
    }

    public void setCmd(NativeOut.nativeOutProtocol cmd) throws JSONException {
        // The enum constant's name is the wire value, so renaming a constant changes what the
        // native side receives.
        json.put("cmd", cmd.name());
    }

    public void set(String key, Object value) throws JSONException {
        // put with a plain null would drop the key. JSONObject.NULL keeps the key present with a
        // null value.
        json.put(key, value == null ? JSONObject.NULL : value);
    }

    public String getJsonstr() {
        return json.toString();
    }
}
