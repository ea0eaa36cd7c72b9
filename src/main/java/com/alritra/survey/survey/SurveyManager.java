/*
 * Runs the real-name authentication and update requests and holds the latest authentication info
 * string for synchronous reads. survey and reSurvey each log a start event, subscribe to the
 * matching SdkNetMsgCenter request and turn the server's code field into success or failure on the
 * callback set beforehand. They log events both before and after the callback, so its outcome can
 * be told apart from the server's. The info string is pushed in through setSurveyInfo and read by
 * getSurveyInfoSync, which asks MessageingUtils for a refresh when the cache is empty or, for a
 * user not verified, at most once a minute.
 */
package com.alritra.survey.survey;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.survey.Constant;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.net.SdkNetMsgCenter;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.MessageingUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 防沉迷实名认证、重新认证（申诉）
 */
public class SurveyManager {

    private static final String TAG = SurveyAPI.class.getSimpleName();
    /**
     * Time of the last refresh started from getSurveyInfoSync; it is 0 until then and again after
     * clearSurveyCache.
     */
    private long lastMillionSeconds;
    /**
     * Latest info JSON given to setSurveyInfo; null or empty means nothing is cached.
     */
    private String surveyInfo;
    /**
     * Only stored and returned; this class never calls it.
     */
    private SdkCallback.SurveyInfoChanged surveyInfoChanged;

    /**
     * Read when each reply arrives, not when survey is called. If it is null, a reply is only
     * logged with no event, while a network error still reports the server-side failure event when
     * it has a message.
     */
    private SdkCallback.Survey surveyCallback;
    private SdkCallback.ReSurvey reSurveyCallback;

    /**
     * The holder class is loaded on the first call and the JVM initializes it once, so all callers
     * share one instance.
     */
    public static SurveyManager getInstance() {
        return Creator.ins;
    }

    public void setSurveyCallback(SdkCallback.Survey surveyCallback) {
        this.surveyCallback = surveyCallback;
    }

    public void setReSurveyCallback(SdkCallback.ReSurvey reSurveyCallback) {
        this.reSurveyCallback = reSurveyCallback;
    }

    public void setSurveyInfoChanged(SdkCallback.SurveyInfoChanged surveyInfoChanged) {
        this.surveyInfoChanged = surveyInfoChanged;
    }

    public SdkCallback.SurveyInfoChanged getSurveyInfoChanged() {
        return surveyInfoChanged;
    }

    /**
     * Each call starts its own request, and every reply goes to the one callback field current at
     * that moment.
     */
    public void survey(SurveyBean surveyBean) {
        // 认证请求发起
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_START_ID, new HashMap<>());
        // No scheduler is set here, so the callbacks run on whatever thread SdkNetMsgCenter's
        // Observable uses. The Disposable is not kept, so this class cannot cancel the request.
        SdkNetMsgCenter.getIns().survey(surveyBean).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                LogUtils.d("survey onNext response:" + jsonObject.toString());
                // One map is shared by both events below, and reportLog also adds the track id and
                // namespace to it.
                Map<String, String> mapextra = new HashMap<>();
                if (null != surveyCallback) {
                    // A reply without a code stays at -1, so it takes the failure branch with
                    // sdk_err_code "-1".
                    int code = -1;
                    String error = "";
                    try {
                        if (jsonObject.has("code")) {
                            code = jsonObject.get("code").getAsInt();
                        }
                        if (jsonObject.has("error")) {
                            error = jsonObject.get("error").getAsString();
                        }
                        // 成功
                        if (code == 0) {
                            mapextra.put("sdk_verified", "true");
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_SUCC_ID, mapextra);
                            surveyCallback.onSuccess(jsonObject.toString());
                            // If onSuccess throws, this event is skipped and the catch block
                            // reports the client-side failure instead.
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FROM_GAMECLIENT_SUCC_ID, mapextra);
                        } else {
                            // sdk_verified is "true" only when code is 304: code 304 gives "true"
                            // and code 500 gives "false".
                            mapextra.put("sdk_verified", String.valueOf(304 == code));
                            mapextra.put("sdk_err_code", String.valueOf(code));
                            mapextra.put("sdk_err_msg", error);
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FAIL_ID, mapextra);
                            surveyCallback.onFail(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FROM_GAMECLIENT_FAIL_ID, mapextra);

                        }
                    } catch (Exception e) {
                        // Reached when code or error cannot be read as an int or a string, or when
                        // the callback itself throws, so onFail may follow onSuccess for one
                        // reply.
                        e.printStackTrace();
                        surveyCallback.onFail(e.getMessage());
                        mapextra.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                        mapextra.put("sdk_err_msg", e.getMessage());
                        mapextra.put("sdk_verified", "");
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FROM_GAMECLIENT_FAIL_ID, mapextra);
                    }
                } else {
                    LogUtils.e("survey onNext response:surveyCallback is null!");
                }
            }

            @Override
            public void onError(Throwable e) {
                // 网络层的东西无法到达服务器
                Map<String, String> mapextra = new HashMap<>();
                // 默认是空,没有到达服务器进行校验
                mapextra.put("sdk_verified", "");
                // A failure with no message skips this server-side event, but the callback part
                // below still runs.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtils.e("survey onError response", e);
                    mapextra.put("sdk_err_code", Constant.SURVEY_FAIL);
                    mapextra.put("sdk_err_msg", e.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FAIL_ID, mapextra);
                }
                if (null != surveyCallback) {
                    surveyCallback.onFail(e.getMessage());
                    // These overwrite the values set above, so the second event carries the
                    // callback error code.
                    mapextra.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                    mapextra.put("sdk_err_msg", e.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_FROM_GAMECLIENT_FAIL_ID, mapextra);
                } else {
                    LogUtils.e("survey onError response: surveyCallback is null!");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.d("survey onComplete");
            }
        });
    }

    public void reSurvey(ReSurveyBean reSurveyBean) {
        // 认证请求发起进行申诉
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_START_ID, new HashMap<>());
        // Same flow as survey, but with the update events and the reSurvey callback.
        SdkNetMsgCenter.getIns().reSurvey(reSurveyBean).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                LogUtils.d("reSurvey onNext response:" + jsonObject.toString());
                Map<String, String> mapextra = new HashMap<>();
                if (null != reSurveyCallback) {
                    int code = -1;
                    String error = "";
                    try {
                        if (jsonObject.has("code")) {
                            code = jsonObject.get("code").getAsInt();
                        }
                        if (jsonObject.has("error")) {
                            error = jsonObject.get("error").getAsString();
                        }
                        // 成功
                        if (code == 0) {
                            mapextra.put("sdk_verified", "true");
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_SUCC_ID, mapextra);
                            reSurveyCallback.onSuccess(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FROM_GAMECLIENT_SUCC_ID, mapextra);

                        } else {
                            // Here the flag is reversed and is "false" only when code is 303: code
                            // 303 gives "false" and code 500 gives "true".
                            mapextra.put("sdk_verified", String.valueOf(303 != code));
                            mapextra.put("sdk_err_code", String.valueOf(code));
                            mapextra.put("sdk_err_msg", error);
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FAIL_ID, mapextra);
                            reSurveyCallback.onFail(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FROM_GAMECLIENT_FAIL_ID, mapextra);

                        }
                    } catch (Exception e) {
                        // As in survey, an exception thrown by the callback also lands here.
                        e.printStackTrace();
                        reSurveyCallback.onFail(e.getMessage());
                        mapextra.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                        mapextra.put("sdk_err_msg", e.getMessage());
                        mapextra.put("sdk_verified", "");
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FROM_GAMECLIENT_FAIL_ID, mapextra);
                    }

                } else {
                    LogUtils.e("reSurvey onNext response:reSurveyCallback is null!");
                }

            }

            @Override
            public void onError(Throwable e) {
                // 网络层的东西无法到达服务器
                Map<String, String> mapextra = new HashMap<>();
                mapextra.put("sdk_verified", "");
                // Same rule as in survey: with no message, no server-side failure event is sent.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtils.e("reSurvey onError response", e);
                    mapextra.put("sdk_err_code", Constant.RE_SURVEY_FAIL);
                    mapextra.put("sdk_err_msg", e.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FAIL_ID, mapextra);
                }
                if (null != reSurveyCallback) {
                    reSurveyCallback.onFail(e.getMessage());
                    mapextra.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                    mapextra.put("sdk_err_msg", e.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERFIY_CHANGED_FROM_GAMECLIENT_FAIL_ID, mapextra);
                } else {
                    LogUtils.e("reSurvey onError response: reSurveyCallback is null!");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.d("reSurvey onComplete");
            }
        });
    }

    /**
     * Returns the cached info or an empty string, never null, because an empty or null cache takes
     * the first branch.
     */
    public String getSurveyInfoSync() {
        LogUtils.d(TAG + "获取实名认证信息");
        Map<String, String> maps = new HashMap<>();
        // 同步获取防沉迷信息，返回防沉迷实名认证情况
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID, maps);
        String surveyinfo = "";
        // With an empty cache, this starts a refresh, reports a failure event and returns "".
        if (TextUtils.isEmpty(surveyInfo)) {
            // 主动拉取防沉迷信息
            MessageingUtils.refreshSurveyInfo();
            maps.put("sdk_err_code", Constant.GET_SURVEY_INFO_CALLBACK_FAIL);
            maps.put("sdk_err_msg", "getSurveyInfo 项目组主动获取防沉迷信息内存为空");
            maps.put("sdk_verified", "");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_FAIL_ID, maps);
        } else {
            boolean isVerified = false;
            try {
                JSONObject surveyinfoJson = new JSONObject(surveyInfo);
                // optBoolean gives false when the key is missing. So {"verified":true} reports
                // "true", while {} reports "" but is still treated as not verified for the refresh
                // check.
                isVerified = surveyinfoJson.optBoolean("verified");
                if (surveyinfoJson.has("verified")) {
                    maps.put("sdk_verified", String.valueOf(isVerified));
                } else {
                    maps.put("sdk_verified", "");
                }
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID, maps);
            } catch (Exception e) {
                // If the string is not valid JSON, no event is sent and isVerified stays false, so
                // the refresh check below still runs.
                e.printStackTrace();
            }
            long currentMillionSeconds = System.currentTimeMillis();
            // Only a not-verified user gets a refresh, and only when more than 60 s have passed
            // since the previous refresh.
            if (isNeedRefresh(isVerified, currentMillionSeconds)) {
                MessageingUtils.refreshSurveyInfo();
                // Stamped only when a refresh is started, so the 60 s window counts from the last
                // refresh, not from the last read.
                lastMillionSeconds = currentMillionSeconds;
            }
            surveyinfo = surveyInfo;
        }
        return surveyinfo;
    }

    /**
     * 是否需要自动拉取信息
     * 实名认证信息不通过的usr 每隔1分钟拉取一次
     *
     * @param currentMillionSeconds
     */
    private boolean isNeedRefresh(boolean isVerified, long currentMillionSeconds) {
        // Example: last refresh at 0 ms and this call at 60 001 ms with verified false gives true; at
        // exactly 60 000 ms it gives false. After clearSurveyCache the last time is 0, so the
        // first check passes.
        return !isVerified && currentMillionSeconds - lastMillionSeconds > 60 * 1000;
    }

    /**
     * SurveyInfo清除缓存数据
     */
    public void clearSurveyCache() {
        // The next getSurveyInfoSync then returns "" and starts a refresh.
        surveyInfo = "";
        lastMillionSeconds = 0;
    }

    private static class Creator {
        private final static SurveyManager ins = new SurveyManager();
    }

    /**
     * Together with clearSurveyCache, the only writer of the cache; the next getSurveyInfoSync
     * returns this value.
     */
    public void setSurveyInfo(String surveyInfo) {
        this.surveyInfo = surveyInfo;
    }
}
