/*
 * Bridges a survey SDK that checks a citizen ID and name with the game's native layer. Public
 * methods pass the client ID, user details or ID-card data into SurveyAPI, and each result goes
 * back as a numbered return code through callJSFunction. One lazily built instance holds the
 * context and activity. createWithActivity registers the client ID and the info-changed listener,
 * and setUserInfoBean supplies the user before survey or re-survey requests.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.bugly.agent.GameAgent;
import com.alritra.framework.util.SystemInfo;
import com.alritra.nativeIO.NativeOut;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyManagerHall37 {
    private static final String TAG="hall37_Java_防沉迷系统";
    private static SurveyManagerHall37 _instance;
    private Context context_;
    private Cocos2dxActivity activity_;
    /**
     * Codes sent in the returnCode field: 0 init success, 1 init fail, 2 and 3 survey success and
     * fail, 4 survey info, 5 and 6 re-survey success and fail.
     */
    private int SurveyReturnCode_initSuccess = 0;
    private int SurveyReturnCode_initFail = 1;
    private int SurveyReturnCode_SurveySuccess = 2;
    private int SurveyReturnCode_SurveyFail = 3;
    private int SurveyReturnCode_SurveyChangeInfo = 4;
    private int SurveyReturnCode_ReSurveySuccess = 5;
    private int SurveyReturnCode_ReSurveyFail = 6;
    private SurveyManagerHall37(){
    }
    /**
     * Synchronized, so concurrent first calls cannot build two instances. With the constructor
     * private, this is the only way to obtain one.
     */
    public static synchronized SurveyManagerHall37 getInstance() {
        if(_instance==null)_instance = new SurveyManagerHall37();
        return _instance;
    }
    /**
     * Registers the client ID and info-changed listener through setClientID. It returns _instance,
     * which is this object when called on the result of getInstance().
     */
    public SurveyManagerHall37 createWithActivity(Context context,Cocos2dxActivity activity) {
        context_ = context;
        activity_ = activity;
        String clientid = SystemInfo.getInstance().clientId;
        setClientID(clientid);
        return _instance;
    }

    public void setBuglyUserID(String userID){
        GameAgent.setUserId(userID);
    }

    public void setClientID(String clientid) {
        SurveyAPI.getInstance().setClientId(clientid);
        SurveyAPI.getInstance().setSurveyInfoChangedListener(surveyInfoChangedListener);
    }

    public void setUserInfoBean(int userID, String token){
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setToken(token);
        userInfoBean.setUserId(userID);
        SurveyAPI.getInstance().setUserInfo(userInfoBean);
        // Reports code 0 right after handing the user to SurveyAPI, without waiting for any SDK
        // result.
        callJSFunction(SurveyReturnCode_initSuccess, "初始化成功");
    }

    public void getSurveyInfo(){
        String msg = SurveyAPI.getInstance().getSurveyInfo();
        // Sends the value from getSurveyInfo unchanged under code 4, the same code the
        // info-changed listener uses, so both reach the game on one path.
        callJSFunction(SurveyReturnCode_SurveyChangeInfo, msg);
    }

    public void setJudgeSurveyBean(String identifyCard, String name){
        SurveyBean surveyBean = new SurveyBean.Builder()
                .withCitizenId(identifyCard)
                .withCitizenName(name)
                .build();
        // The result arrives later through surveyListener, as code 2 on success or 3 on failure.
        SurveyAPI.getInstance().survey(surveyBean, surveyListener);
    }
    public void setReJudgeSurveyBean(String identifyCard, String name, String oldIdentifyCard, String oldName){
        ReSurveyBean reSurveyBean = new ReSurveyBean.Builder()
                .withCitizenId(identifyCard)
                .withCitizenName(name)
                .withOldCitizenId(oldIdentifyCard)
                .withOldCitizenName(oldName)
                .build();
        // Each call builds its own callback, which maps failure to code 6 and success to code 5.
        SurveyAPI.getInstance().reSurvey(reSurveyBean, new SdkCallback.ReSurvey() {
            @Override
            public void onFail(String msg) {
                Log.i("SdkCallback.reSurvey", "onFail:" + msg);
                callJSFunction(SurveyReturnCode_ReSurveyFail, msg);
            }

            @Override
            public void onSuccess(String msg) {
                Log.i("SdkCallback.reSurvey", "onSuccess:" + msg);
                callJSFunction(SurveyReturnCode_ReSurveySuccess, msg);
            }
        });
    }

    public Context getContext(){
        return _instance.context_;
    }

    public Activity getActivity() {
        return activity_;
    }

    //定义防沉迷查询回调
    private SdkCallback.Survey surveyListener = new SdkCallback.Survey() {
        // surveyListener is built together with the instance, so it exists before any survey call.
        // It maps failure to code 3 and success to code 2.
        @Override
        public void onFail(String msg) {
            Log.d(TAG,"SdkCallback.survey__onFail:"+msg);
            callJSFunction(SurveyReturnCode_SurveyFail, msg);
        }
        @Override
        public void onSuccess(String msg) {
            Log.d(TAG,"SdkCallback.survey__onSuccess:"+msg);
            callJSFunction(SurveyReturnCode_SurveySuccess, msg);
        }
    };

    //定义防沉迷信息变化回调
    private SdkCallback.SurveyInfoChanged surveyInfoChangedListener = new SdkCallback.SurveyInfoChanged() {
        @Override
        public void onSuccess(String msg) {
            Log.d(TAG,"Calbak.SureyInfoChanged_"+msg);
            // Empty messages are dropped, so the game hears only of changes that carry text.
            if (!msg.isEmpty()) {
                callJSFunction(SurveyReturnCode_SurveyChangeInfo, msg);
            }
        }
    };



    /**
     * Static, so it works without an instance. For example, code 2 with message ok becomes
     * {"cmd":"Hall37_SurveyGamer_CallEvent","returnCode":2,"returnMessage":"ok"}. A null message
     * makes JSONObject leave out the returnMessage key. On JSONException the stack trace is
     * printed and nothing is sent.
     */
    public static void callJSFunction(int returnCode, String returnMessage) {
        try {
            JSONObject messageJson = new JSONObject();

            messageJson.put("cmd", "Hall37_SurveyGamer_CallEvent");
            messageJson.put("returnCode", returnCode);
            messageJson.put("returnMessage", returnMessage);
            NativeOut.onCallNativeFunction(messageJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
