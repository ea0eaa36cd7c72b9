package com.alritra.nativeIO;

import java.util.Map;

/**
 * There is no forum in this app: the game is told at once that the user is back (show_bbs_back_ret).
 */
class RunShowForum implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.show_bbs_back_ret);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
