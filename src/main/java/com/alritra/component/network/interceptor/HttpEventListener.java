package com.alritra.component.network.interceptor;

import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * 记录每个请求的开始、结束、失败和耗时。
 */
public class HttpEventListener extends EventListener {

    /**
     * A new listener per call, so callStartNanos belongs to one request and concurrent calls never
     * overwrite each other's start time.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener();
        }
    };

    private long callStartNanos;

    @Override
    public void callStart(Call call) {
        callStartNanos = System.nanoTime();
        SDKLog.i("[HTTP].[START]", call.request().url().toString());
    }

    @Override
    public void callEnd(Call call) {
        SDKLog.i("[HTTP].[END]", call.request().url() + " " + elapsedMillis() + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        SDKLog.i("[HTTP].[FAILED]", call.request().url() + " " + elapsedMillis() + " ms " + ioe);
    }

    private long elapsedMillis() {
        // Integer division truncates: 2,500,000 ns logs as 2 ms.
        return (System.nanoTime() - callStartNanos) / 1000000L;
    }
}
