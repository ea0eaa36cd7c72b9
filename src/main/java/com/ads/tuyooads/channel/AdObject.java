package com.ads.tuyooads.channel;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.AdListener;

/**
 * 对外的广告对象：横幅、插屏、激励视频、原生信息流、开屏
 */
public interface AdObject<T extends AdListener> {
    /**
     * T fixes which listener type this ad kind accepts.
     */
    void setADListener(T listener);

    boolean canLoad(String unitId);

    boolean canShow();

    void loadAd(AdConfig config);

    void showAd();
}
