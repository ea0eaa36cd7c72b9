package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.Url;
import rx.Observable;

/**
 * 按完整地址发请求，交给ApiAdapter做重试和备用地址
 */
public class ApiHelper {

    public interface Api {
        @GET
        Observable<JsonObject> get(@Url String url, @QueryMap Map<String, String> params);

        @POST
        Observable<JsonObject> post(@Url String url, @QueryMap Map<String, String> params);
    }

    private static final ApiHelper ins = new ApiHelper();

    private Api api;
    private Api apiNoEncrypt;

    public static ApiHelper getInstance() {
        return ins;
    }

    /**
     * 服务器变更后重建
     */
    public synchronized void refreshApi() {
        // Both services are built together, so getApi only needs to check api to know apiNoEncrypt
        // exists.
        api = SDKWrapper.getInstance().getRetrofit(true).create(Api.class);
        apiNoEncrypt = SDKWrapper.getInstance().getRetrofit(false).create(Api.class);
    }

    private synchronized Api getApi(boolean needEncrypt) {
        if (api == null) {
            refreshApi();
        }
        return needEncrypt ? api : apiNoEncrypt;
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean needEncrypt) {
        // No backup addresses.
        return get(url, params, needEncrypt, null);
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean needEncrypt, List<String> backup) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Null values are dropped. Other values become text: an int 3 becomes "3" and a
                // boolean becomes "true".
                if (value != null) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        return ApiAdapter.Builder.anApiAdapter()
                .withMap(map)
                .withUrl(url)
                .withBackup(backup)
                .withApi(getApi(needEncrypt))
                .build()
                .get();
    }
}
