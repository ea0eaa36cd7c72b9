/* Stand-in for the Xiaomi game SDK (com.xiaomi.gamecenter.sdk), which is not served here: called members only. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethod, int gameConfig);

    void onMiSplashEnd();
}
