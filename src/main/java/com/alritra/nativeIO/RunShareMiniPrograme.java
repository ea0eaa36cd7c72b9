package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Shares a WeChat mini program.
 */
class RunShareMiniPrograme implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Every key is required. One missing key throws before the share, and nothing is sent.
            String url = map.get("url").toString();
            // Same number parsing as share: "0" and "0.0" both give 0.
            int miniProgrameType = (int) Double.parseDouble(map.get("miniProgrameType").toString());
            String miniProgramPath = map.get("miniProgramPath").toString();
            String miniProgramId = map.get("miniProgramId").toString();
            String title = map.get("title").toString();
            String desc = map.get("desc").toString();
            String picResPath = map.get("picResPath").toString();
            SNSWrapper.shareMiniPrograme(url, miniProgrameType, miniProgramPath, miniProgramId, title, desc, picResPath);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
