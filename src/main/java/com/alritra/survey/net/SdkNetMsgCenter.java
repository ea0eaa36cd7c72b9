package com.alritra.survey.net;

import com.google.gson.JsonObject;
import com.alritra.survey.Constant;
import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.utils.SPUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 防沉迷认证的网络请求，请求防沉迷http服务器，结果回到主线程
 */
public class SdkNetMsgCenter {
    private static SdkNetMsgCenter ins = null;

    public static SdkNetMsgCenter getIns() {
        if (ins == null) {
            ins = new SdkNetMsgCenter();
            // The server address is read once, here. Later changes to getHttpServer() never reach
            // this instance.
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
        String serverUrl = SurveySdkManager.getInstance().getHttpServer();
        // 20 seconds each for connect, read and write, counted separately.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder mbuilder = new Retrofit.Builder();
        // Retrofit requires the base URL to end in "/" and throws otherwise.
        mbuilder.baseUrl(serverUrl);
        mbuilder.client(okHttpClient);
        // rxjava
        mbuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Gson
        mbuilder.addConverterFactory(GsonConverterFactory.create());
        return mbuilder.build();
    }

    /**
     * 实名认证
     */
    public Observable<JsonObject> survey(SurveyBean surveyBean) {
        // The request runs on the io scheduler and results arrive on the main thread. Nothing is
        // sent until someone subscribes.
        SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
        // User fields come from preferences. A missing userId reads -1 and is sent as "-1"; a
        // missing string is sent empty.
        return sdkService.survey(spUtils.getString(Constant.NAMESPACE)
                , String.valueOf(spUtils.getInt(Constant.USERID))
                , spUtils.getString(Constant.DEVICE_ID)
                , surveyBean.getCitizenId()
                , surveyBean.getCitizenName()
                , spUtils.getString(Constant.TOKEN)
                , spUtils.getString(Constant.CLIENT_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 重新实名认证
     */
    public Observable<JsonObject> reSurvey(ReSurveyBean reSurveyBean) {
        SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
        // Argument order must match the SdkService signature. The old id and name sit between
        // token and client id.
        return sdkService.reSurvey(spUtils.getString(Constant.NAMESPACE)
                , String.valueOf(spUtils.getInt(Constant.USERID))
                , spUtils.getString(Constant.DEVICE_ID)
                , reSurveyBean.getCitizenId()
                , reSurveyBean.getCitizenName()
                , spUtils.getString(Constant.TOKEN)
                , reSurveyBean.getOldCitizenId()
                , reSurveyBean.getOldCitizenName()
                , spUtils.getString(Constant.CLIENT_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
