/*
 * Sends analytics events to a log server as JSON. getIns builds one shared instance on first use
 * and creates its Retrofit service from the server address read at that moment, so later changes
 * to that address are not seen. reportLog fills device, user and game fields lazily, first from
 * memory and then from the "SURVEY_USER_INFO" preferences, and wraps them around the caller's
 * event data. It posts the result without waiting for the reply, and the outcome is only written
 * to the log.
 */
package com.alritra.survey.net;

import android.os.Build;
import android.text.TextUtils;

import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.utils.CommonUtils;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LogNetMsgCenter {
    private static LogNetMsgCenter ins = null;
    /**
     * -1 marks a value not yet read; reportLog retries the preferences read for cloud_id and
     * game_id while they stay -1.
     */
    private int cloud_id = -1;
    private int game_id =-1;
     /**
      * The string fields below are filled once they come back non-empty and are never refreshed
      * afterwards, so a later change in the preferences is not picked up.
      */
     private String client_id;
    private String device_id;
    private String phone_maker;
    private String phone_model;
    private String phone_carrier;

    private String track_id;
    private  SPUtils spUtils;
    // 进入防沉迷标识
    private String namespace;

    /**
     * The first call creates the instance and its service; every later call returns the same one.
     */
    public static LogNetMsgCenter getIns() {
        if (ins == null) {
            ins = new LogNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    private SdkService sdkService = null;

    private void init() {
        // 初始化下网络请求接口
        sdkService = getRetrofit().create(SdkService.class);
    }

    private Retrofit getRetrofit() {
        String serverUrl = SurveySdkManager.getInstance().getBiLogpServer();
        // Connect, read and write each give up after 20 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder mbuilder = new Retrofit.Builder();
        // Retrofit throws here if the address is not a valid HTTP URL or its path does not end
        // with '/'.
        mbuilder.baseUrl(serverUrl);
        mbuilder.client(okHttpClient);
        // rxjava
        mbuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Gson
        mbuilder.addConverterFactory(GsonConverterFactory.create());
        return mbuilder.build();
    }

    /**
     * Synchronized so the lazy caches are filled by one caller at a time; the send itself is
     * queued and the method returns at once. The caller's map is modified, because sdk_track_id
     * and sdk_namespace are added to it.
     */
    public  synchronized  void reportLog(int eventId,Map<String, String> extras ) {
        if (null == extras){
            extras = new HashMap<>();
        }
        // 优先从内存中拿，内存获取不到再去读SP
        if (spUtils == null){
            spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        }
        if (TextUtils.isEmpty(track_id)){
            track_id = spUtils.getString("TRACE_ID");
        }
        // Unlike the cached fields, the user id is read from preferences again on every call.
        int user_id = spUtils.getInt("USERID");
        if (TextUtils.isEmpty(device_id)){
            device_id = spUtils.getString("DEVICE_ID");
        }
        if (TextUtils.isEmpty(phone_maker)){
            // 厂商
            phone_maker = Build.MANUFACTURER;
        }
        if (TextUtils.isEmpty(phone_model)){
            // 手机型号
            phone_model = Build.MODEL;
        }
        if (TextUtils.isEmpty(phone_carrier)) {
            phone_carrier = CommonUtils.getNetworkOperatorName();
        }
        if (TextUtils.isEmpty(client_id)){
            client_id = spUtils.getString("CLIENT_ID");
        }
        if (-1 == cloud_id){
            cloud_id = spUtils.getInt("CLOUD_ID");
        }
        if (-1 == game_id){
            game_id =  spUtils.getInt("GAME_ID");
        }
        if (TextUtils.isEmpty(namespace)){
            namespace =  spUtils.getString("NAMESPACE");
        }
        extras.put("sdk_track_id",track_id);
        extras.put("sdk_namespace",namespace);
        // init param
        Map<String, Object> requpBody = new HashMap<>();
        requpBody.put("cloud_id",cloud_id);
        requpBody.put("event_id",eventId);
        requpBody.put("event_time",System.currentTimeMillis());
        requpBody.put("game_id",game_id);
        requpBody.put("user_id",user_id);
        requpBody.put("client_id",client_id);
        requpBody.put("device_id",device_id);
        requpBody.put("phone_maker",phone_maker);
        requpBody.put("phone_model",phone_model);
        requpBody.put("phone_carrier",phone_carrier);

        requpBody.put("network_type",CommonUtils.getNetworkType());
        requpBody.put("event_params",extras);
        // The extras map becomes the nested event_params object, and event_time is the wall clock
        // in milliseconds when reportLog runs.
        JSONObject object = new JSONObject(requpBody);
        // The JSON text is sent as a plain-text body.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), object.toString());
        Call<ResponseBody> call = sdkService.reqPost(body);
        // 请求回调处理
        call.enqueue(new Callback<ResponseBody>() {

            // Retrofit calls onResponse for every HTTP reply, error statuses included; the status
            // is not checked here.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
             LogUtils.d("report log success!");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("reqPostHttp onFailure: ", t);
            }
        });

    }
}
