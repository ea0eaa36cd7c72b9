/*
 * Links the survey SDK's stored session values to the in-app messaging client. Each method reads
 * values from the SPUtils store named SURVEY_USER_INFO at the moment it is called. Those values
 * become a JSON request body, a CommonData object handed to the messaging manager, or LoginData
 * reported from a connect callback. The static count field is the only state shared between calls,
 * and it limits connect-failure telemetry. Push handling is set up separately by registering a
 * handler and topics with SessionManager.
 */
package com.alritra.survey.utils;

import com.google.gson.Gson;
import com.alritra.inappmessaging.CommonData;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.InappmessagingUtils;
import com.alritra.inappmessaging.LoginData;
import com.alritra.inappmessaging.MessageCallback;
import com.alritra.survey.Constant;
import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.message.SessionManager;
import com.alritra.survey.message.handle.SurveyInfoCallbackHandle;
import com.alritra.survey.net.LogNetMsgCenter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MessageingUtils {
    public static final String DEVICE_ID = "DeviceId";
    private static final String TAG = MessageingUtils.class.getSimpleName();
    private static final String USER_ID = "UserId";
    private static final String TOKEN = "JwtToken";
    private static final String CLOUD_ID = "CloudId";
    private static final String GAME_ID = "GameId";
    private static final String CLIENT_ID = "ClientId";
    private static final String NAMESPACE = "Namespace";
    private static final String ERROR = "Error";
    /**
     * Stays 0 until the first connect failure is reported, then becomes 1. It is never reset here,
     * so only one failure report is sent per process.
     */
    private static int count = 0;

    public static void refreshSurveyInfo() {
        LogUtils.d("sendMessage:topic:anti-addiction://modulus/refresh");

        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String token = spUtils.getString("TOKEN");
        // USERID is stored as an int and sent as its decimal string, for example 42 becomes "42".
        String userId = String.valueOf(spUtils.getInt("USERID"));
        Map<String, String> map = new HashMap<>();
        map.put(USER_ID, userId);
        map.put(TOKEN, token);
        // Adds five more keys (cloud, game, client, namespace, device), so the body has seven
        // string entries in all.
        addCommonParames(map);
        Gson gson = new Gson();
        // Gson writes the map as one flat JSON object of string values. HashMap gives no fixed key
        // order, so the key order in the body can vary.
        String jsonStr = gson.toJson(map);

        LogUtils.d("sendMessage:topic:anti-addiction://modulus/refreshmsg:" + jsonStr);

        // getBytes() uses the platform default charset, which is UTF-8 on Android. Both callbacks
        // are empty, so both the reply and any failure are dropped.
        InappmessagingManager.getInstance().Request("anti-addiction://modulus/refresh", jsonStr.getBytes(), Constant.ZEUS_SEND_TIMEOUT,
                new MessageCallback() {
                    @Override
                    public void messageFailure(Throwable cause) {
                    }

                    @Override
                    public void messageArrived(String topicName, MqttMessage mess) {
                    }
                });
    }

    public static void zeusConnectForReportUserInfo() {
        // Unlike connect(), a failure here is only logged and no telemetry is sent.
        InappmessagingManager.getInstance().connect(new MessageCallback() {
            @Override
            public void messageFailure(Throwable throwable) {
                LogUtils.e(TAG + "init--onConnectFailure=", throwable);
            }

            @Override
            public void messageArrived(String topicName, MqttMessage mess) {
                // When the callback's messageArrived fires, the device id is reported first, and
                // then the token and user id from the store are sent as LoginData.
                InappmessagingUtils.reportDeviceId(SurveySdkManager.getInstance().getContext());
                SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
                String token = spUtils.getString("TOKEN");
                int userId = spUtils.getInt("USERID");
                LoginData data = new LoginData();
                data.setJwtToken(token);
                data.setUserId(userId);
                InappmessagingUtils.reportUserInfo(data);
            }

        });

    }

    public static void connect() {
        InappmessagingManager.getInstance().connect(new MessageCallback() {

            @Override
            public void messageFailure(Throwable throwable) {
                LogUtils.e(TAG + "init--onConnectFailure=", throwable);
                // Only the first failure is sent to LogNetMsgCenter. Later failures are still
                // logged through LogUtils.e, which always logs.
                if (count == 0) {
                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("sdk_err_code", Constant.CONNECT_FAIL);
                    // getMessage() can be null for some throwables, so sdk_err_msg can hold null.
                    logMap.put("sdk_err_msg", throwable.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_FAIL_ID, logMap);
                    count++;
                }
            }

            @Override
            public void messageArrived(String topicName, MqttMessage mess) {
                // Success is reported with an empty parameter map, and then the device id is
                // reported.
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_SUCC_ID, new HashMap<>());
                InappmessagingUtils.reportDeviceId(SurveySdkManager.getInstance().getContext());
            }

        });
    }

    /**
     * Fills the shared request keys into the caller's map in place. Int ids are converted with
     * String.valueOf, and string values are stored exactly as the store returns them.
     */
    private static void addCommonParames(Map<String, String> map) {
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String namespace = spUtils.getString("NAMESPACE");
        String deviceId = spUtils.getString("DEVICE_ID");
        String clientId = spUtils.getString("CLIENT_ID");
        int cloudId = spUtils.getInt("CLOUD_ID");
        int gameId = spUtils.getInt("GAME_ID");
        map.put(CLOUD_ID, String.valueOf(cloudId));
        map.put(GAME_ID, String.valueOf(gameId));
        map.put(CLIENT_ID, clientId);
        map.put(NAMESPACE, namespace);
        map.put(DEVICE_ID, deviceId);
    }

    /**
     * Copies the same stored values, plus TRACE_ID, into the messaging manager's CommonData.
     * Values changed in the store later do not reach the manager until this method runs again.
     */
    public static void setZeusCommonDate() {
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        CommonData data = new CommonData();
        data.setNamespace(spUtils.getString("NAMESPACE"));
        data.setGameId(spUtils.getInt("GAME_ID"));
        data.setCloudId(spUtils.getInt("CLOUD_ID"));
        data.setTraceId(spUtils.getString("TRACE_ID"));
        data.setDeviceId(spUtils.getString("DEVICE_ID"));
        data.setClientId(spUtils.getString("CLIENT_ID"));
        InappmessagingManager.getInstance().setCommonData(data);
    }

    public static void initZeusReceivedHandle() {
        // Each call adds a new handler instance to SessionManager.
        SessionManager.getInstance().addHandle(new SurveyInfoCallbackHandle());
    }

    public static void initZeusReceived() {
        // Subscribes to the push topic whose messages the registered handler is expected to
        // process.
        SessionManager.getInstance().registerZeusReceived("anti-addiction://modulus/push");
        SessionManager.getInstance().registerCommonReceived();
    }

}
