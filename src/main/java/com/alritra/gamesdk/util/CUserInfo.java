package com.alritra.gamesdk.util;

/**
 * 当前用户资料
 */
public class CUserInfo {

    /**
     * 头像、生活照上传结果：成功时为服务端返回的 JSON 文本
     */
    public interface IUploadHeadOb {
        void onUploadFail(int code, String message);

        /**
         * result is the raw JSON text. Parsing it is up to the implementer.
         */
        void onUploadSucc(String result);
    }
}
