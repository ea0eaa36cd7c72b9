package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Upgrades the guest account; the result comes back as upgrade_account_*.
 */
class RunUpgradeAccount implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // sdk is optional and is passed as an empty string when absent.
            String sdk = map.containsKey("sdk") ? map.get("sdk").toString() : "";
            SNSWrapper.getInstance().upgradeAccount(sdk);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
