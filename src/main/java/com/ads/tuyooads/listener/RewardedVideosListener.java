/*
 * Rewarded video callbacks: subclasses must handle load success and failure, while start, playback
 * error, click, close, completion with a reward key and the load overload carrying an AdBoxAd
 * default to no-ops.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

public abstract class RewardedVideosListener implements AdListener{
    public abstract void onRewardedVideoLoadSuccess();
    public abstract void onRewardedVideoLoadFailure(String error, int code);
    public void onRewardedVideoStarted() {}     //视频开始播放
    public void onRewardedVideoPlaybackError() {}

    public void onRewardedVideoClicked() {}    //点击视频时
    public void onRewardedVideoClosed() {}     //关闭视频界面时
    public void onRewardedVideoCompleted(String rewardKey) {}  //视频播放完成时
    public void onRewardedVideoLoadSuccess(AdBoxAd tuAd) {}


}
