/*
 * Native feed callbacks: unlike the banner type, click and close are abstract along with load
 * success and failure. Only the overload carrying an AdBoxAd is an optional no-op.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.AdBoxAd;

/**
  * 广告加载抽象接口
 */

public abstract class NativeFeedListener implements AdListener{
    public abstract void onNativeFeedLoadSuccess(View nativeView);
    public abstract void onNativeFeedLoadFailed(String errorMsg, int errorCode);
    public void onNativeFeedLoadSuccess(View nativeView, AdBoxAd alriTraAd){}

    public abstract void onNativeFeedClicked();
    public abstract void onNativeFeedClosed();

}
