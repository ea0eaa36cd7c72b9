/*
 * Banner callbacks: subclasses must handle load success and failure, while the AdBoxAd overload,
 * click and collapse are optional no-ops.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * 广告加载抽象接口
 */
public abstract class BannerListener implements AdListener{
    public abstract void onBannerLoaded(View bannerView);//横幅加载成功回调
    public abstract void onBannerFailed(String errorMsg, int errorCode);//横幅加载失败回调
    public void onBannerLoaded(View bannerView, AdBoxAd alriTraAd){}

    public void onBannerClicked() {}//横幅点击时回调。

    public void onBannerCollapsed() {}//横幅关闭时回调。

}
