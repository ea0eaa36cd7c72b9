/*
 * Sends data from Java to the Cocos native layer. init stores the Context, and
 * onCallNativeFunction casts it to Cocos2dxActivity, so init must be given that activity before
 * anything is sent. Each send queues work on the GL thread, which base64-encodes the string and
 * hands it to FrameworkHelper.callNativeFunction. onCallNativeDelay waits on a Handler and then
 * takes the same path. returnFailedInfor turns an error response into a payload of code, info and
 * tips under one nativeOutProtocol value and sends it the same way.
 */
package com.alritra.nativeIO;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.util.StringUtils;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class NativeOut {
    /**
     * These are the message kinds passed to MapTool.setCmd as the command of a Java-to-native
     * payload, as returnFailedInfor does with its protocol argument.
     */
    public enum nativeOutProtocol {
        login_success_ret,// 登录成功
        login_failed_ret,// 登录失败
        login_back_ret,// 返回登录
        longin_offline_game_ret,// 用户选择了单机登录
        login_out_ret,// 退出登录

        set_password_success_ret,// 设置密码成功
        set_password_failed_ret,// 设置密码失败
        set_password_back_ret,// 返回设置密码
        upgrade_account_success_ret,// 升级账号成功
        upgrade_account_failed_ret,// 升级账号失败
        upgrade_account_back_ret,// 返回用户信息绑定界面

        set_user_info_success_ret,
        set_user_info_failed_ret,
        get_platform_user_success_ret,
        get_platform_user_failed_ret,
        set_pre_head_success_ret,
        set_pre_head_failed_ret,
        set_user_avatar_success_ret,
        set_user_avatar_failed_ret,
        post_life_pic_success_ret,
        post_life_pic_failed_ret,
        add_friend_success_ret,
        add_friend_failed_ret,
        delete_friend_success_ret,
        delete_friend_failed_ret,
        send_friend_request_verify_success_ret,
        send_friend_request_verify_failed_ret,
        get_friend_list_success_ret,
        get_friend_list_failed_ret,
        get_friend_req_list_success_ret,
        get_friend_req_list_failed_ret,
        get_nearby_player_success_ret,
        get_nearby_player_failed_ret,
        get_contact_list_success_ret,
        get_contact_list_failed_ret,
        invite_contact_friend_success_ret,
        invite_contact_friend_fail_ret,
        get_rank_list_success_ret,
        get_rank_list_failed_ret,
        report_lbs_success_ret,
        report_lbs_failed_ret,
        show_bbs_back_ret,
        buy_success_ret,
        buy_failed_ret,
        buy_back_ret,
        get_product_list_ret,
        consume_diamond_success_ret,
        consume_diamond_failed_ret,
        pay_process_timeout,
        // 支付正在处理
        pay_processing_ret,
        buy_coin_direct_success_ret,
        buy_coin_direct_failed_ret,
        request_diamond_list_success_ret,
        request_diamond_list_failed_ret,
        pay_diamond_success_ret,
        pay_diamond_failed_ret,
        pay_diamond_back_ret,
        third_extend_ret,
        getLocation_ret,
        weixin_share_success_ret,
        weixin_share_failed_ret,
        user_click_exit_in_sdk,
        user_click_service_view_in_sdk,
        user_enter_third_apk,
        user_exit_third_apk,
        bind_mobile_success,// 绑定手机号成功
        report_client_instant_log,
        buy_danji_product_success_ret,
        buy_danji_product_failed_ret,
        buy_danji_product_cancel_ret,
        complain_the_other_user_succ,
        complain_the_other_user_fail,
        ty_push_msg_ret,
        third_app_install_ret,
        webwiew_call_back_event_ret,

        get_max_simultaneous_streams_ret,
        set_max_simultaneous_streams_ret,

        get_game_login_type_success_ret,
        get_game_login_type_failed_ret,

        bind_by_sns_id_ret,
        v2_charge_code_ret,
        v2_consume_code_ret,
        v2_pay_code_ret,
        third_sdk_exit_ret,

        get_game_config_ret,

        get_verify_code_ret,
        check_tyguest_device_ret,
        reset_moblie_password_ret,
        get_bind_code_ret,
        get_login_data_ret,

        getSnsInfo_failed_ret,
        getSnsInfo_success_ret,
        getThirdSnsInfo_failed_ret,
        getThirdSnsInfo_success_ret,
        getCheckGuest_failed_ret,
        getGetCheckGuest_success_ret,
        Hall37_Adbox_CallEvent, // 触发adbox展点
        Hall37_SurveyGamer_CallEvent, // 触发第三方问卷展点
        Hall37_Limit_Login_Event,   // 登录限制的时候
        Hall37_Limit_Pay_Event,   // 充值限制的时候
        Hall37_Third_Survey_Not_Verified, // 第三方问卷未进行实名认证
        show_vivoMiniGame_success,
        show_vivoMiniGame_fail

    }

    /**
     * Shared by every send. It stays null until init runs, and until then onCallNativeFunction
     * throws on its first call.
     */
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 解析错误信息并回传给 Native 层
     *
     * @param result   错误信息
     * @param protocol Native层协议类型
     */
    public static void returnFailedInfor(final String result, NativeOut.nativeOutProtocol protocol) {
        // These are the values sent when a field is absent: empty info and tips, and code -1.
        String erroInf = "";
        String tips = "";
        int code = -1;
        try {
            // Everything from here to the catch is one attempt. Any exception, including a
            // "result" or "error" entry that is not an object, replaces the info with the raw
            // response text. code and tips keep whatever was read before the failure.
            JSONObject resultObj = Http.parseJson(result);

            JSONObject json = null;
            // A nested "result" object is preferred, then a nested "error" object, then the top
            // level itself. For example, {"error":{"code":5,"info":"bad"}} sends errorCode 5,
            // errorInf and content "bad", and empty tips.
            if (resultObj.has("result")) {
                json = resultObj.getJSONObject("result");

            }
            if (json == null && resultObj.has("error")) {
                json = resultObj.getJSONObject("error");
            }

            if (json == null) {
                json = resultObj;
            }
            if (json.has("info")) {
                erroInf = json.getString("info");
            }
            if (json.has("code")) {
                code = json.getInt("code");
            }
            if (json.has("tips")) {
                tips = json.getString("tips");
            }
        } catch (Exception e) {
            e.printStackTrace();
            erroInf = result;
        }
        // The payload is sent under the caller's protocol, with the info copied into both errorInf
        // and content. Failures while building or sending it are only printed.
        try {
            MapTool mapobj = new MapTool();
            mapobj.setCmd(protocol);
            mapobj.set("errorCode", code);
            mapobj.set("errorInf", erroInf);
            mapobj.set("content", erroInf);
            mapobj.set("tips", tips);
            onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * java 层调 Cocos 层方法(在 GL 线程中执行，数据以 base64 传递)
     *
     * @param dataStr 传给 Cocos 层的数据
     */
    public static void onCallNativeFunction(final String dataStr) {
        // Precondition: init was called with a Cocos2dxActivity; otherwise this cast or the next
        // call throws.
        Cocos2dxActivity act = (Cocos2dxActivity) sContext;
        // The Runnable is only queued, so this method returns before the data reaches native code.
        act.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // getBytes uses the platform default charset, which is UTF-8 on Android. The
                // base64 result is plain ASCII text for the native call.
                String strBase64 = StringUtils.base64String(dataStr.getBytes());
                FrameworkHelper.callNativeFunction(strBase64);
            }
        });
    }

    public static void onCallNativeDelay(final String dataStr, int delay) {
        // A Handler built this way binds to the calling thread's Looper, so this must be called on
        // a thread that has one. delay is in milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay the string still goes through the GL-thread queue, so the total
                // wait can be longer than delay.
                onCallNativeFunction(dataStr);
            }
        }, delay);
    }
}
