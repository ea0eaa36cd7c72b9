/*
 * Splash-ad callback contract: show, time-over and error must be implemented, while skip, dismiss
 * and click default to no-ops.
 */
package com.ads.tuyooads.listener;

public abstract class SplashListener implements AdListener {

    public abstract void onAdShow();

    public void onAdSkip() {
    }

    public void onAdDismiss() {
    }

    public abstract void onAdTimeOver();

    public void onAdClick() {
    }

    public abstract void onError(String error, int code);
}
