package com.alritra.gamesdk.api;

/**
 * 通用结果回调：code 为请求结果码，result 为服务端返回的 JSON 文本
 */
public interface AlritraCallback {
    /**
     * result is raw text, so each receiver parses it itself.
     */
    void onComplete(int code, String result);
}
