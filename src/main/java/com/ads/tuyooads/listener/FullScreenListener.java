/*
 * Full-screen callbacks: subclasses must handle load success and failure, while show, playback
 * error, click, close, completion with a reward key and skip default to no-ops.
 */
package com.ads.tuyooads.listener;

public abstract class FullScreenListener implements AdListener{
    public abstract void onFullScreenLoadSuccess();
    public abstract void onFullScreenLoadFailure(String error, int code);
    public void onFullScreenShow() {}
    public void onRewardedVideoPlaybackError() {}
    public void onFullScreenClicked() {}
    public void onFullScreenClosed() {}
    public void onFullScreenCompleted(String rewardKey) {}
    public void onFullScreenSkipped() {}
}
