package com.alritra.nativeIO;

import java.util.Map;

/**
 * Sets how many sounds may play at once; answers set_max_simultaneous_streams_ret.
 */
class RunSetMaxSimultaneousStreams implements RunCmd {
    /**
     * 同时播放的音效数，默认 5
     */
    static int sMaxSimultaneousStreams = 5;

    @Override
    public void run(Map<String, Object> map) {
        try {
            // The value is stored as sent, after the cast: 3.0 becomes 3, and 0 or -1 are kept as
            // well.
            int maxStreams = (int) Double.parseDouble(map.get("maxStreams").toString());
            sMaxSimultaneousStreams = maxStreams;
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.set_max_simultaneous_streams_ret);
            // Echoes the stored value, which RunGetMaxSimultaneousStreams also reports.
            mapobj.set("maxStreams", sMaxSimultaneousStreams);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
