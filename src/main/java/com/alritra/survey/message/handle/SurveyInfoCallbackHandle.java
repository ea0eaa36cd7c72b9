/*
 * Handles pushed user status updates on the anti-addiction topic. It flattens selected JSON fields
 * into a map of sdk_-prefixed strings for log reports, stores the raw message in SurveyManager and
 * passes it to the game through the SurveyInfoChanged callback. LogNetMsgCenter receives a report
 * for receipt, one for the start of the notification, and then one for success or failure,
 * depending on whether a callback is registered. The raw message is stored and forwarded even when
 * parsing fails or the message is empty.
 */
package com.alritra.survey.message.handle;

import android.text.TextUtils;

import com.alritra.survey.Constant;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.message.Message;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyInfoCallbackHandle implements Message.HandleMessage {

    private final static String TAG = SurveyInfoCallbackHandle.class.getSimpleName();

    @Override
    public boolean isSupportType(String topic, String msg) {
        // Matching uses the topic alone; the body plays no part.
        return "anti-addiction://modulus/push".equals(topic);
    }

    @Override
    public void handle(String topic, String msg) {
        // This map is shared by every report below, so keys added before a parse error still
        // travel with them.
        Map<String, String> paramMap = new HashMap<>();
        try {
            // For an empty or null message no receipt report is sent, but storage, the start
            // report and the callback still run, with an empty map.
            if (!TextUtils.isEmpty(msg)) {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing key is reported as an empty string rather than left out, so each
                // report carries the same keys. For example, the body {"verified":true} gives
                // sdk_verified "true" and sdk_is_adult "".
                if (jsonObject.has("verified")) {
                    // getBoolean accepts a JSON boolean or the strings "true" and "false"; any
                    // other value throws and ends the parsing.
                    paramMap.put("sdk_verified", String.valueOf(jsonObject.getBoolean("verified")));
                } else {
                    paramMap.put("sdk_verified", "");
                }
                if (jsonObject.has("is_adult")) {
                    paramMap.put("sdk_is_adult", String.valueOf(jsonObject.getBoolean("is_adult")));
                } else {
                    paramMap.put("sdk_is_adult", "");
                }
                if (jsonObject.has("is_holiday")) {
                    paramMap.put("sdk_is_holiday", String.valueOf(jsonObject.getBoolean("is_holiday")));
                } else {
                    paramMap.put("sdk_is_holiday", "");
                }
                if (jsonObject.has("online_time")) {
                    // getLong also takes numeric strings and drops a fraction, so 12.9 becomes
                    // "12".
                    paramMap.put("sdk_online_time", String.valueOf(jsonObject.getLong("online_time")));
                } else {
                    paramMap.put("sdk_online_time", "");
                }
                if (jsonObject.has("is_limited")) {
                    // The source key is_limited is reported under the name sdk_is_limited_login.
                    paramMap.put("sdk_is_limited_login", String.valueOf(jsonObject.getBoolean("is_limited")));
                } else {
                    paramMap.put("sdk_is_limited_login", "");
                }
                if (jsonObject.has("limit_time")) {
                    paramMap.put("sdk_limit_time", String.valueOf(jsonObject.getLong("limit_time")));
                } else {
                    paramMap.put("sdk_limit_time", "");
                }
                if (jsonObject.has("remaining_time")) {
                    paramMap.put("sdk_remaining_time", String.valueOf(jsonObject.getLong("remaining_time")));
                } else {
                    paramMap.put("sdk_remaining_time", "");
                }
                if (jsonObject.has("allow_charge")) {
                    // allow_charge is reported inverted under sdk_is_limited_pay, so true here
                    // means charging is not allowed.
                    paramMap.put("sdk_is_limited_pay", String.valueOf(!jsonObject.getBoolean("allow_charge")));
                } else {
                    paramMap.put("sdk_is_limited_pay", "");
                }
                if (jsonObject.has("month_amount")) {
                    paramMap.put("sdk_month_cumulative_amount", String.valueOf(jsonObject.getLong("month_amount")));
                } else {
                    paramMap.put("sdk_month_cumulative_amount", "");
                }
                if (jsonObject.has("day_amount")) {
                    paramMap.put("sdk_day_cumulative_amount", String.valueOf(jsonObject.getLong("day_amount")));
                } else {
                    paramMap.put("sdk_day_cumulative_amount", "");
                }
                if (jsonObject.has("month_pay_limit")) {
                    paramMap.put("sdk_month_limit_amount", String.valueOf(jsonObject.getLong("month_pay_limit")));
                } else {
                    paramMap.put("sdk_month_limit_amount", "");
                }
                if (jsonObject.has("pay_limit")) {
                    paramMap.put("sdk_limit_amount", String.valueOf(jsonObject.getLong("pay_limit")));
                } else {
                    paramMap.put("sdk_limit_amount", "");
                }
                if (jsonObject.has("remaining_charge")) {
                    paramMap.put("sdk_remaining_amount", String.valueOf(jsonObject.getLong("remaining_charge")));
                } else {
                    paramMap.put("sdk_remaining_amount", "");
                }
                if (jsonObject.has("login_limited_code")) {
                    // getInt keeps the code as a whole number; a non-numeric value throws.
                    paramMap.put("sdk_login_limited_code", String.valueOf(jsonObject.getInt("login_limited_code")));
                } else {
                    paramMap.put("sdk_login_limited_code", "");
                }
                if (jsonObject.has("charge_limited_code")) {
                    paramMap.put("sdk_charge_limited_code", String.valueOf(jsonObject.getInt("charge_limited_code")));
                } else {
                    paramMap.put("sdk_charge_limited_code", "");
                }
                if (jsonObject.has("channel_limit")) {
                    paramMap.put("sdk_channel_limit", String.valueOf(jsonObject.getBoolean("channel_limit")));
                } else {
                    paramMap.put("sdk_channel_limit", "");
                }
                // The receipt report is sent only once every field has parsed.
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_RECEIVE_USER_STATUS_CHANGE_ID, paramMap);
            }
        } catch (Exception e) {
            // Bad JSON or a field of the wrong type is only printed, and the flow continues below.
            e.printStackTrace();
        }
        // The raw string is stored, not the parsed map.
        SurveyManager.getInstance().setSurveyInfo(msg);
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_START_ID, paramMap);
        SdkCallback.SurveyInfoChanged callback = SurveyManager.getInstance().getSurveyInfoChanged();
        if (callback != null) {
            // The game gets the original JSON text, unchanged.
            callback.onSuccess(msg);
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_SUCC_ID, paramMap);
        } else {
            LogUtils.e(TAG + ": SurveyInfoChanged callback =null!");
            // These error keys are added to the map only for the failure report that follows.
            paramMap.put("sdk_err_code", Constant.SURVEY_INFO_NOTIFY_FAIL);
            paramMap.put("sdk_err_msg", "SurveyInfoChanged callback =null!");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID, paramMap);
        }
    }
}
