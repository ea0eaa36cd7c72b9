package com.alritra.nativeIO;

import com.alritra.www.collect.AlritraCollect;

import java.util.Map;

import org.json.JSONObject;

/**
 * Snapshot of battery, traffic, memory and CPU; answers report_client_instant_log with it in "data".
 */
class ClientInstantLog implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.report_client_instant_log);
            // The JSON text is parsed first so "data" nests as an object, not as an escaped
            // string.
            mapobj.set("data", new JSONObject(AlritraCollect.getInstance().toJson()));
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
