package com.alritra.gamesdk.config;

/**
 * SDK对外回调接口的集合
 */
public interface AlriTraInterface {

    /**
     * 好友相关请求的回调：成功和失败都带服务端返回的 JSON 文本
     */
    interface FriendCallback {
        void onSuccess(String result);

        /**
         * error also carries the server's JSON text, not only a message.
         */
        void onFailure(String error);
    }
}
