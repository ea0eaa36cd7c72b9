/* Stand-in for the Xiaomi game SDK (com.xiaomi.gamecenter.sdk), which is not served here: called members only. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
