package com.alritra.gamesdk.api;

/**
 * SDK回调接口。带数据的回调用 call(code, data, msg)，其余用各嵌套接口的 callback。
 */
public interface SDKCallBack<T> {

    /**
     * This is the only method of the outer type. The nested interfaces are separate and need not
     * be implemented with it.
     */
    void call(int code, T data, String msg);

    // 登录结果
    interface Login {
        void callback(int code, String msg);
    }

    // 支付结果
    interface Pay {
        void callback(int code, String msg);
    }

    interface Base {
        void callback(int code);
    }

    /**
     * LightModeHelper.getLoginConfig passes the result code with the reply JSON, or -1 with the
     * error text.
     */
    interface Base1 {
        void callback(int code, String msg);
    }

    // 三方扩展接口结果
    interface Extend {
        void callback(int code, String msg);
    }

    // 退出结果
    interface Exit {
        void callback(int code);
    }

    interface SyncThird {
        void callback(int code, String msg);
    }

    interface GetThirdCommon {
        void callback(int code, String msg);
    }

    // sns登录结果，返回值由调用方使用
    interface Sns {
        int callback(int code, String msg);
    }

    // 检查推送权限: 0 已开启，1 未开启
    interface Cpp {
        void callback(int code);
    }

    // 跳转结果: 0 成功，1 失败
    interface Successful {
        void callback(int code);
    }
}
