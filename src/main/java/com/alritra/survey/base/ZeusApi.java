/*
 * Acts as the entry point the host app uses to set up and drive the survey SDK. sharedInstance
 * stores the application, options and debug flag, then copies the cloud id, game id and namespace
 * into a CommonBean and initialises SurveyAPI when the survey is enabled. Later calls for client
 * id, login data and debug mode are checked and then forwarded to SurveyAPI only while
 * getEnableSurvey is true. Because they all read options, sharedInstance must run before any of
 * them.
 */
package com.alritra.survey.base;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.CommonBean;
import com.alritra.survey.bean.UserInfoBean;

/**
 * 防沉迷SDK，api管理类
 */
public class ZeusApi {

    private final static String TAG = ZeusApi.class.getSimpleName();
    private Application application;
    private ZeusConfigOptions options;
    private boolean isDebug;

    /**
     * Lazy holder idiom: the JVM creates ins when Creator is first loaded, so every call returns
     * the same instance without explicit locking.
     */
    public static ZeusApi getInstance() {
        return Creator.ins;
    }

    private static class Creator {
        private static final ZeusApi ins = new ZeusApi();
    }


    public void sharedInstance(Application application, ZeusConfigOptions options, boolean isDebug) {
        this.application = application;
        this.options = options;
        this.isDebug = isDebug;
        // Runs after the three fields are set, because initByOptions reads application and
        // isDebug.
        initByOptions();
    }

    /**
     * 初始化SDK options信息
     */
    private void initByOptions() {
        ZeusCommonData zeusCommonData = options.getZeusCommonData();
        if (options.getEnableSurvey()) {
            CommonBean commonBean = new CommonBean.Builder()
                    .withCloudId(zeusCommonData.getCloudId())
                    .withGameId(zeusCommonData.getGameId())
                    .withNamespace(zeusCommonData.getNamespace())
                    .build();
            // 初始化防沉迷SDK
            SurveyAPI.getInstance().init(application, commonBean, isDebug);
        }
    }

    /**
     * 设置客户端Id
     *
     * @param clientId 客户端Id
     */
    public void setClientId(String clientId) {
        // An empty or null clientId is only logged, whether or not the survey is enabled.
        if (!TextUtils.isEmpty(clientId)) {
            if (options.getEnableSurvey()) {
                SurveyAPI.getInstance().setClientId(clientId);
            }
        } else {
            Log.e(TAG, "clientId 为空！");
        }
    }

    /**
     * 主端登录时将zeusLoginData信息同步给SDK
     *
     * @param zeusLoginData 登录信息
     */
    public void setZeusLoginData(ZeusLoginData zeusLoginData) {
        // Nothing is forwarded for null data, an empty JWT token or a userId of 0.
        if (zeusLoginData == null || TextUtils.isEmpty(zeusLoginData.getJwtToken()) || zeusLoginData.getUserId() == 0) {
            Log.e(TAG, "zeusLoginData 内存在空值！");
        } else {
            if (options.getEnableSurvey()) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUserId(zeusLoginData.getUserId());
                userInfoBean.setToken(zeusLoginData.getJwtToken());
                SurveyAPI.getInstance().setUserInfo(userInfoBean);
            }
        }
    }

    /**
     * 设置SDK 是否开启debug模式
     */
    public void setDebug(boolean isDebug) {
        // Only the SDK's mode changes here; the isDebug field keeps the value given to
        // sharedInstance.
        if (options.getEnableSurvey()) {
            SurveyAPI.getInstance().setDebug(isDebug);
        }
    }
}
