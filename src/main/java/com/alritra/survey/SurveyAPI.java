/*
 * Public entry point for the SDK, kept as a single instance. init stores the common parameters in
 * the preferences store and reads the device id on a worker thread. It then returns to the main
 * thread to set up the messaging connection and connect, and it reports init events. Later calls
 * update the stored identity and the messaging layer (setClientId, setUserInfo), or register a
 * callback with SurveyManager and then start a request (survey, reSurvey). init must come first,
 * because it clears the store.
 */
package com.alritra.survey;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.InappmessagingUtils;
import com.alritra.inappmessaging.LoginData;
import com.alritra.survey.bean.CommonBean;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.CommonUtils;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.MessageingUtils;
import com.alritra.survey.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SurveyAPI {

    private static final String TAG = SurveyAPI.class.getSimpleName();

    /**
     * The instance is created when getInstance first loads Creator. JVM class initialization runs
     * this only once, even under concurrent calls.
     */
    private static class Creator {
        private static final SurveyAPI ins = new SurveyAPI();
    }

    public static SurveyAPI getInstance() {
        return Creator.ins;
    }

    /**
     * 实名认证初始化，最初始接入入口
     *
     * @param application 上下文对象
     * @param commonBean  公共参数：cloudId、gameId、namespace
     * @param isDebug     是否是debug模式
     */
    public void init(final Application application, final CommonBean commonBean, final boolean isDebug) {
        // commonBean must be non-null, because it is dereferenced here before any state is stored.
        LogUtils.d(TAG + "长链接初始化 namespace:"+commonBean.getNamespace()+"SERVER_HOST:"+SurveySdkManager.getInstance().getTcpServer());
        DeviceInfo.getInstance().init(application);
        // A new trace id is generated on each init call and stored under TRACE_ID.
        String track_id = CommonUtils.getTruckId();
        SurveySdkManager.getInstance().setContext(application);
        SurveySdkManager.getInstance().setDebug(isDebug);
        final SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
        // This wipes TOKEN, USERID and CLIENT_ID from earlier calls as well, so setUserInfo and
        // setClientId only take effect if they are called after init.
        spUtils.clear();
        spUtils.put(Constant.NAMESPACE, commonBean.getNamespace());
        spUtils.put(Constant.GAME_ID, commonBean.getGameId());
        spUtils.put(Constant.CLOUD_ID, commonBean.getCloudId());
        spUtils.put(Constant.TRACE_ID, track_id);
        // deviceId在子线程获取，之后回到主线程初始化长链接
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG + "获取到deviceId=====");
                final String deviceId = DeviceInfo.getInstance().getDeviceId();
                LogUtils.d(TAG+"获取到deviceId====="+deviceId);
                spUtils.put(Constant.DEVICE_ID,deviceId);
                // The connection setup is posted to the main looper after the device id is read.
                // It therefore happens after init returns, and the deviceId it uses is the value
                // just stored.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InappmessagingManager.getInstance().Init(application, SurveySdkManager.getInstance().getTcpServer(),deviceId, isDebug);
                        //tid、cid、uid信息发生变化，重置，并重新连接zeus
                        MessageingUtils.setZeusCommonDate();
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_START_ID,new HashMap<String, String>());
                        MessageingUtils.connect();
                    }
                });
            }
        });
        executor.shutdown();


        // The check below only chooses which event is reported. For example, gameId 0 reports
        // SDK_INIT_FAIL_ID with code INIT_FAIL, but the parameters are still stored and the
        // connection setup above still proceeds.
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_INIT_START_ID,new HashMap<String, String>());
        if(TextUtils.isEmpty(commonBean.getNamespace()) || commonBean.getGameId() == 0 || commonBean.getCloudId() == 0){
            Map<String, String> map = new HashMap<>();
            map.put(Constant.SDK_ERR_CODE, Constant.INIT_FAIL);
            map.put(Constant.SDK_ERR_MSG, "CommonBean缺少必要字段");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_INIT_FAIL_ID,map);
        }else{
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_INIT_SUCC_ID,new HashMap<String, String>());
        }
        // When init runs on the main thread, these handlers are registered before the posted
        // connect can run, because that runnable waits for the main looper.
        MessageingUtils.initZeusReceivedHandle();
        MessageingUtils.initZeusReceived();

    }


    /**
     * 设置clientId，同步给SDK
     * @param clientId clientId，为空时忽略
     */
    public void setClientId(String clientId) {
        // A null or empty clientId is ignored, so any earlier stored value is kept.
        if(!TextUtils.isEmpty(clientId)){
            SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
            spUtils.put(Constant.CLIENT_ID, clientId);
            MessageingUtils.setZeusCommonDate();
        }

    }

    /**
     * 设置用户信息，token和userId
     *
     * @param userInfoBean 用户信息对象
     */
    public void setUserInfo(final UserInfoBean userInfoBean) {
        // userInfoBean must be non-null.
        String token = userInfoBean.getToken();
        int userId = userInfoBean.getUserId();
        SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
        spUtils.put(Constant.TOKEN, token);
        spUtils.put(Constant.USERID, userId);

        Map<String,String> mapExtra = new HashMap<String,String>();
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_RECEIVE_USER_LOGIN_STATUS_CHANGE_ID,mapExtra);
        //已经登录了，必须设置一次
        final LoginData loginData = new LoginData();
        loginData.setUserId(userId);
        loginData.setJwtToken(token);
        InappmessagingManager.getInstance().setLoginData(loginData);
        // The survey cache is cleared so that a result cached for the previous login is not
        // returned afterwards.
        SurveyManager.getInstance().clearSurveyCache();
        //如果长链接没有连接上，那么连接成功后，上报userInfo
        if(!InappmessagingManager.getInstance().isConnected()){
           MessageingUtils.zeusConnectForReportUserInfo();
        }else{
            InappmessagingUtils.reportUserInfo(loginData);
        }
    }

    /**
     * 获取实名认证信息，同步方法
     *
     * @return 实名认证信息，JSON String
     */
    public String getSurveyInfo() {
        return SurveyManager.getInstance().getSurveyInfoSync();
    }

    /**
     * 刷新防沉迷信息
     */
    public void refreshSurveyInfo() {
        LogUtils.d(TAG+"刷新实名认证信息");
        MessageingUtils.refreshSurveyInfo();
    }

    /**
     * 用户实名认证
     *
     * @param callback 实名认证回调
     */
    public void survey(SurveyBean surveyBean, SdkCallback.Survey callback) {
        LogUtils.d(TAG+"用户实名认证");
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FROM_GAMECLIENT_START_ID,new HashMap<String, String>());
        // The callback is registered before the request starts, so it is in place for whatever
        // result the request produces.
        SurveyManager.getInstance().setSurveyCallback(callback);
        SurveyManager.getInstance().survey(surveyBean);
    }

    /**
     * 重新实名认证
     *
     * @param callback 实名认证回调
     */
    public void reSurvey(ReSurveyBean reSurveyBean, SdkCallback.ReSurvey callback) {
        LogUtils.d(TAG+"用户重新实名认证");
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FROM_GAMECLIENT_START_ID,new HashMap<String, String>());
        // As in survey, the callback is set before reSurvey starts.
        SurveyManager.getInstance().setReSurveyCallback(callback);
        SurveyManager.getInstance().reSurvey(reSurveyBean);
    }

    /**
     * 设置防沉迷信息变化的监听回调
     */
    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged callback) {
        LogUtils.d(TAG+"设置防沉迷信息变化的监听");
        SurveyManager.getInstance().setSurveyInfoChanged(callback);
    }

    /**
     * 设置debug模式
     * @param isDebug 是否是debug模式
     */
    public void setDebug(boolean isDebug) {
        // Sets the debug flag on both this SDK's manager and the messaging manager, so the two
        // stay in step.
        SurveySdkManager.getInstance().setDebug(isDebug);
        InappmessagingManager.getInstance().setDebug(isDebug);
    }

}
