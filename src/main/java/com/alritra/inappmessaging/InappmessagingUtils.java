/*
 * Builds JSON reports of device and user data and sends them through the manager's Request, so
 * each one waits for a reply or for a timeout of ZEUS_SEND_TIMEOUT. Both reports add the shared
 * fields from the manager's CommonData. The user report also logs start, success and failure
 * events through LogNetMsgCenter. The manager calls these again when the server sends the re-init
 * or re-login topics.
 */
package com.alritra.inappmessaging;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.inappmessaging.net.LogNetMsgCenter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class InappmessagingUtils {
    /**
     * JSON keys for the outgoing payloads and for the error field of the reply.
     */
    private static final String TOKEN = "JwtToken";
    private static final String GAME_ID = "GameId";
    private static final String USER_ID = "UserId";
    private static final String CLIENT_ID = "ClientId";
    private static final String CLOUD_ID = "CloudId";
    private static final String NAMESPACE = "Namespace";
    public static final String DEVICE_ID = "DeviceId";
    private static final String ERROR = "Error";


    /**
     * The payload holds OS, PackageName and LibVersion plus the common fields; the reply and any
     * failure are only logged, with no retry.
     */
    public static void reportDeviceId(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("OS", CommonUtils.getModel());
        map.put("PackageName", context.getPackageName());
        map.put("LibVersion", Constant.ZEUS_VERSION);
        addCommonParames(map);
        Gson gson = new Gson();
        String data = gson.toJson(map);
        LogUtils.d("reportDeviceId:" + data);
        LogUtils.d("sendMessage" + "topic:" + "account://modulus/init_by_deviceid" + "msg:" + data);
        // Request adds a msg_id to this topic, so the reply must come back on the tagged topic to
        // reach this callback.
        InappmessagingManager.getInstance().Request("account://modulus/init_by_deviceid",
                data.getBytes(), Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {

                    @Override
                    public void messageArrived(final String topicName, final MqttMessage message) {
                        LogUtils.d("messageArrived>>>>>>>>>>>>>>>>" + "topicName:" + topicName + "message:" + new String(message.getPayload()));

                    }

                    @Override
                    public void messageFailure(final Throwable cause) {
                        LogUtils.e("messageFailure ", cause);
                    }
                });
    }

    /**
     * Puts ClientId, CloudId, GameId, Namespace and DeviceId from the manager's CommonData into
     * the given map; with no CommonData set, the map is returned unchanged. Callers pass non-null
     * maps and ignore the return value, relying on the in-place change.
     */
    private static Map<String, String> addCommonParames(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        CommonData data = InappmessagingManager.getInstance().getCommonData();
        if (data != null) {
            map.put(CLIENT_ID, data.getClientId());
            map.put(CLOUD_ID, String.valueOf(data.getCloudId()));
            map.put(GAME_ID, String.valueOf(data.getGameId()));
            map.put(NAMESPACE, data.getNamespace());
            map.put(DEVICE_ID, data.getDeviceId());
        }
        return map;
    }

    public static void reportUserInfo(final LoginData loginData) {
        // Without login data, nothing is sent and no event is reported.
        if (loginData == null)
            return;

        Map<String, String> mapExtra = new HashMap<String, String>();

        // The start event is logged before sending; the callbacks below log the matching success
        // or failure.
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_START_ID, mapExtra);
        Map<String, String> map = new HashMap<>();
        map.put(USER_ID, String.valueOf(loginData.getUserId()));
        map.put(TOKEN, loginData.getJwtToken());
        addCommonParames(map);

        //Create message payload
        Gson gson = new Gson();
        String data = gson.toJson(map);
        LogUtils.d("sendMessage:" + "topic:" + "account://modulus/login_by_user_id" + "msg:" + data);
        InappmessagingManager.getInstance().Request("account://modulus/login_by_user_id",
                data.getBytes(),
                Constant.ZEUS_SEND_TIMEOUT,
                new MessageCallback() {

                    @Override
                    public void messageArrived(String topicName, MqttMessage message) {
                        LogUtils.d("messageArrived>>>>>>>>>>>>>>>>"
                                + "topicName:" + topicName + "message:"
                                + new String(message.getPayload()));
                        try {
                            JSONObject dataJson = new JSONObject(new String(message.getPayload()));
                            // getString throws if Error is missing, so such a reply reports
                            // neither success nor failure; an empty Error string means success.
                            String err = dataJson.getString(ERROR);
                            if (TextUtils.isEmpty(err)) {
                                Map<String, String> mapExtra = new HashMap<String, String>();
                                LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_SUCC_ID, mapExtra);
                            } else {
                                Map<String, String> mapExtra = new HashMap<String, String>();
                                mapExtra.put("sdk_err_msg", err);
                                mapExtra.put("sdk_err_code", Constant.USER_INFO_FAIL);
                                LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_FAIL_ID, mapExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void messageFailure(Throwable cause) {
                        // Reached on timeout, disconnect or a malformed topic; the cause's
                        // message, such as "timeout" or "disconnect", becomes sdk_err_msg.
                        LogUtils.e("messageFailure ", cause);
                        Map<String, String> mapExtra = new HashMap<String, String>();
                        mapExtra.put("sdk_err_msg", cause.getMessage());
                        mapExtra.put("sdk_err_code", Constant.USER_INFO_FAIL);
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_FAIL_ID, mapExtra);
                    }
                });
    }
}
