package com.calrivik.log.ebarton;

/**
 * GA 日志收集服务的地址，每条事件的 ga_ppt_url 属性取自这里，上报时发往该地址。
 */
public enum BaseUrl {
    // 本机的收集服务
    INTERNAL("http://127.0.0.1:18790/ga/collect");

    private final String baseUrl;

    BaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The full collection address, path included, not just a host.
     */
    public String getBaseUrl() {
        return baseUrl;
    }
}
