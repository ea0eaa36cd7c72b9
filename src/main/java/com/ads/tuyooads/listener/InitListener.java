package com.ads.tuyooads.listener;

/**
 * AdBox 初始化结果回调
 */
public interface InitListener {
    void onInitializationSuccess();

    void onInitializationFailed();

    /**
     * Splash channel results are reported apart from the overall initialization result.
     */
    void onSplashChannelInitializationSuccess();

    void onSplashChannelInitializationFailed();
}
