package com.alritra.nativeIO;

import java.util.Map;

/**
 * How many sounds may play at once; answers get_max_simultaneous_streams_ret.
 */
class RunGetMaxSimultaneousStreams implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.get_max_simultaneous_streams_ret);
            // Reports the shared static value, which is 5 until RunSetMaxSimultaneousStreams
            // stores another.
            mapobj.set("maxStreams", RunSetMaxSimultaneousStreams.sMaxSimultaneousStreams);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
