package com.alritra.gamesdk.log;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * BI日志上报。上报到setBiServer设置的地址；SDK服务器变更后改为上报到新的SDK服务器。
 */
public class LogManager {

    interface BiService {
        @FormUrlEncoded
        @POST("bilog/report")
        Observable<JsonObject> report(@FieldMap Map<String, String> fields);
    }

    private static final LogManager ins = new LogManager();

    /**
     * biServer, when set, takes precedence over the SDK server. biService caches the service for
     * whichever address was used.
     */
    private String biServer;
    private boolean enable = true;
    private BiService biService;

    public static LogManager getInstance() {
        return ins;
    }

    public synchronized void setBiServer(String server) {
        biServer = server;
        // Dropping the cache makes the next report build a service for the new address.
        biService = null;
    }

    public synchronized void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * SDK服务器变更后调用
     */
    public synchronized void refreshApi() {
        // This clears the BI address too, so later reports go to the new SDK server.
        biServer = null;
        biService = null;
    }

    /**
     * @param id   事件id
     * @param args 事件参数，按顺序上报
     */
    public void reportLog(String id, String... args) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (String arg : args) {
                // Null args become empty strings, e.g. reportLog("x", "a", null) sends ["a",""].
                data.put(arg == null ? "" : arg);
            }
        }
        report(id, data.toString());
    }

    public void reportJsonString(String id, String json) {
        report(id, json);
    }

    private void report(final String id, String data) {
        BiService service;
        // The enable check and the service lookup share the lock. The request itself is made
        // outside it.
        synchronized (this) {
            if (!enable) {
                SDKLog.d("bi log disabled, drop " + id);
                return;
            }
            service = getService();
        }
        if (service == null) {
            // Events with no address are dropped, not queued.
            SDKLog.w("no bi server, drop " + id);
            return;
        }
        SDKWrapper wrapper = SDKWrapper.getInstance();
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("id", id);
        fields.put("data", data);
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        fields.put("appId", String.valueOf(wrapper.getAppId()));
        fields.put("clientId", String.valueOf(wrapper.getClientId()));
        fields.put("userId", String.valueOf(wrapper.getUid()));
        fields.put("deviceId", String.valueOf(wrapper.getDeviceId()));
        // Sent on the io scheduler. A failure is only logged, with no retry here.
        service.report(fields)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("bi log " + id + " failed", e);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        SDKLog.d("bi log " + id + " sent");
                    }
                });
    }

    private BiService getService() {
        if (biService == null) {
            String server = TextUtils.isEmpty(biServer) ? SDKWrapper.getInstance().getServer() : biServer;
            // An empty SDK server leaves biService null, so the next report tries again.
            if (TextUtils.isEmpty(server)) {
                return null;
            }
            biService = SDKWrapper.getInstance().getRetrofit(false, server).create(BiService.class);
        }
        return biService;
    }
}
