package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Opens a WeChat mini program.
 */
class RunLaunchMiniPrograme implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String miniProgramId = map.get("miniProgramId").toString();
            String miniProgramPath = map.get("miniProgramPath").toString();
            // The value arrives as a Gson Double, so 2.0 becomes 2. All three keys are required.
            int miniProgrameType = (int) Double.parseDouble(map.get("miniProgrameType").toString());
            SNSWrapper.launchMiniPrograme(miniProgramId, miniProgramPath, miniProgrameType);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
