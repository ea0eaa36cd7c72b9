/*
 * Receives commands from native code as JSON text and hands each one to a RunCmd handler. Loading
 * the nicai library and filling the command table both happen in static initializers. These run
 * once, in textual order, when the class is first used. onCallJavaFunction parses the text with
 * Gson into a map and reads its "cmd" entry. It looks that string up in mapNativeInProtocol and
 * passes the whole map, cmd included, to the matching handler. The other static methods pass their
 * calls straight through to AlriTraUtil or the SNSWrapper singleton and return that call's result
 * unchanged.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeIn {

    static {
        /**
         * 载入nicai
         */
        System.loadLibrary("nicai");
    }

    /**
     * Maps each command name to its handler. Keys must match the "cmd" value exactly, including
     * case. Putting the same key twice would keep only the later handler. Each handler is a single
     * shared instance that is reused for every call of its command.
     */
    static Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();

    static {
        // To add a command, add a put here; a cmd with no entry is only logged by
        // onCallJavaFunction.
        mapNativeInProtocol.put("initSdk", new RunInitSdk());
        mapNativeInProtocol.put("login", new RunLogin());

        mapNativeInProtocol.put("upgradeAccount", new RunUpgradeAccount());
        mapNativeInProtocol.put("logoutAccount", new RunLogoutAccount());
        mapNativeInProtocol.put("bindMobile", new RunBindMobile());
        mapNativeInProtocol.put("launchMiniPrograme", new RunLaunchMiniPrograme());
        mapNativeInProtocol.put("shareMiniPrograme", new RunShareMiniPrograme());
        mapNativeInProtocol.put("setUserInfo", new RunSetUserInfo());
        mapNativeInProtocol.put("getUserInfo", new RunGetUserInfo());
        mapNativeInProtocol.put("setPreHeadUrl", new RunSetUserPreHeadUrl());
        mapNativeInProtocol.put("setUserAvatar", new RunSetUserAvatar());
        mapNativeInProtocol.put("postLifePic", new RunPostLifePic());
        mapNativeInProtocol.put("addFriend", new RunAddFriend());
        mapNativeInProtocol.put("deleteFriend", new RunDeleteFriend());
        mapNativeInProtocol.put("sendFriendReqVerify", new RunSendFriendReqVerify());
        mapNativeInProtocol.put("getFriendList", new RunGetFriendList());
        mapNativeInProtocol.put("getReqFriendList", new RunGetReqFriendList());
        mapNativeInProtocol.put("getNearbyPlayer", new RunGetNearbyPlayerList());
        mapNativeInProtocol.put("postFriendContact", new RunPostFriendContact());
        mapNativeInProtocol.put("inviteFriendContact", new InviteFriendContact());
        mapNativeInProtocol.put("getRank", new RunGetRank());
        mapNativeInProtocol.put("inviteFriend", new RunInviteFriend());
        mapNativeInProtocol.put("reportLBS", new RunReportLBS());
        mapNativeInProtocol.put("showForum", new RunShowForum());
        mapNativeInProtocol.put("showCustomerService", new RunShowCustomerService());
        mapNativeInProtocol.put("openFloatWnd", new RunOpenFloatWnd());
        mapNativeInProtocol.put("hideFloatWnd", new RunHideFloatWnd());
        mapNativeInProtocol.put("registerHomeKeyReceiver", new RunRegisterHomeKeyReceiver());
        mapNativeInProtocol.put("unregisterHomeKeyReceiver", new RunUnregisterHomeKeyReceiver());
        mapNativeInProtocol.put("buy", new RunBuy());
        mapNativeInProtocol.put("getProductlist", new RunGetProductlist());
        mapNativeInProtocol.put("requestDiamondList", new RunRequestDiamondList());
        mapNativeInProtocol.put("payDiamond", new RunPayDiamond());
        mapNativeInProtocol.put("consumeDiamond", new RunConsumeDiamond());
        mapNativeInProtocol.put("diamondBuyCoinDirectH5", new RunDiamondBuyCoinDirectH5());
        mapNativeInProtocol.put("buyCoinDirect", new RunBuyCoinDirect());
        mapNativeInProtocol.put("buyCoinDirectH5", new RunBuyCoinDirectH5());
        mapNativeInProtocol.put("buyDanjiProduct", new RunBuyDanjiProudct());
        mapNativeInProtocol.put("showPayDiamondDialog", new RunShowPayDiamondDialog());
        mapNativeInProtocol.put("thirdExtend", new RunThirdExtend());
        mapNativeInProtocol.put("checkDevice", new RunCheckDevice());
        mapNativeInProtocol.put("rebootApp", new RunRebootApp());
        mapNativeInProtocol.put("share", new RunShare());
        mapNativeInProtocol.put("clickStat", new RunClickStat());
        mapNativeInProtocol.put("timerStat", new RunTimerStat());
        mapNativeInProtocol.put("ask_sdk_exit_ornot", new RunSDKExit());
        mapNativeInProtocol.put("report_client_instant_log", new ClientInstantLog());

        mapNativeInProtocol.put("complain_the_other_user", new ComplainTheOtherUser());
        mapNativeInProtocol.put("report_user_aciton", new ReportUserAction());
        mapNativeInProtocol.put("open_third_app", new RunOpenThirdApp());
        mapNativeInProtocol.put("third_app_install_or_not", new RunThirdAppInstallOrNot());
        mapNativeInProtocol.put("hideSplashView", new RunHideSplashView());
        mapNativeInProtocol.put("getWaterUDID", new RunGetWaterUDID());

        mapNativeInProtocol.put("getMaxSimultaneousStreams", new RunGetMaxSimultaneousStreams());
        mapNativeInProtocol.put("setMaxSimultaneousStreams", new RunSetMaxSimultaneousStreams());

        mapNativeInProtocol.put("loginByType", new LoginByTypeCmd());
        mapNativeInProtocol.put("gatrack", new gaTrackCmd());
        mapNativeInProtocol.put("getGameLoginType", new GetGameLoginTypeCmd());
        mapNativeInProtocol.put("showLocalAccount", new ShowLocalAccountCmd());
        mapNativeInProtocol.put("updateUrl", new RunUpdateServerUrl());

        mapNativeInProtocol.put("getThirdSnsInfo", new RunGetThirdSnsInfo());
        mapNativeInProtocol.put("loginBySnsInfo", new RunLoginBySnsInfo());
        mapNativeInProtocol.put("checkHaveGuest", new RunCheckHaveGuest());

        mapNativeInProtocol.put("callTelephone", new RunCallTelephone());

        mapNativeInProtocol.put("saveWritablePath", new RunSaveWritablePath());
        mapNativeInProtocol.put("vivoMiniGame", new RunVivoMiniGame());

        mapNativeInProtocol.put("adsManagerInitCmd", new adsManagerInitCmd());
        mapNativeInProtocol.put("adsManagerShowCmd", new adsManagerShowCmd());
        mapNativeInProtocol.put("surveyManagerSetUserInfoCmd", new surveyManagerSetUserInfoCmd());
        mapNativeInProtocol.put("buglyManagerSetUserIdCmd", new buglyManagerSetUserIdCmd());
        mapNativeInProtocol.put("surveyManagerJudgeUserCmd", new surveyManagerJudgeUserCmd());
        mapNativeInProtocol.put("surveyManagerResetUserCmd", new surveyManagerResetUserCmd());
        mapNativeInProtocol.put("surveyManagerGetUserInfoCmd", new surveyManagerGetUserInfoCmd());

        // Keys are the strings native code sends, not the handler names. For example,
        // "getLocation_ret" goes to getLocations and "getLocation_jump" goes to jumpSettingDetail.
        mapNativeInProtocol.put("getLocation_ret", new getLocations());
        mapNativeInProtocol.put("checkLocationPermission", new checkLocationPermission());
        mapNativeInProtocol.put("getLocation_jump", new jumpSettingDetail());
        mapNativeInProtocol.put("jumpToAppDetail", new jumpToAppDetail());
        mapNativeInProtocol.put("areNotificationsEnabled", new areNotificationsEnabled());
        mapNativeInProtocol.put("gotoNotifySetting", new gotoNotifySetting());
        mapNativeInProtocol.put("record_screen_size", new recordScreenSizeCmd());
    }

    /**
     * These fields are initialized after the command table, in textual order. gson is read only
     * when KeyMap runs, so it is set by then.
     */
    final static String TAG = NativeIn.class.getSimpleName();
    /**
     * One Gson instance is shared by all calls; Gson instances are thread-safe.
     */
    static Gson gson = new Gson();

    /**
     * Parses JSON object text into a map with String keys. Gson turns JSON numbers into Double,
     * nested objects into maps and arrays into lists, so {"cmd":"login","n":3} yields "login" and
     * 3.0. Malformed text is caught and the initial empty map is returned. Null or empty text can
     * come back as null, which the caller checks.
     */
    public static Map<String, Object> KeyMap(String jsonString) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The anonymous TypeToken subclass keeps the generic Map<String, Object> type at
            // runtime, which erasure would otherwise lose.
            java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            map = gson.fromJson(jsonString, type);
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * native 层调java方法
     *
     * @param dataStr
     */
    public static void onCallJavaFunction(String dataStr) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = KeyMap(dataStr);
        // An empty object {} also stops here, as does any text KeyMap could not parse.
        if (map == null || map.isEmpty()) {
            Log.e(TAG, "callJavaFunction-dataStr:NULL");
            return;
        }
        // Every dispatch needs a "cmd" entry; the rest of the object is left for the handler to
        // read.
        if (!map.containsKey("cmd")) {
            Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
            return;
        }
        Log.i(TAG, "callJavaFunction-cmd:" + map.get("cmd"));
        // The lookup uses the parsed value itself, so only a JSON string can match. {"cmd":5}
        // parses to the Double 5.0, finds no key and ends at the alert below.
        RunCmd runcmd = mapNativeInProtocol.get(map.get("cmd"));
        if (runcmd == null) {
            Log.Alert(TAG, "mapNativeInProtocol:have not the cmd key:" + map.get("cmd"));
            return;
        }
        // The handler runs synchronously on the thread that called in, and any exception it does
        // not catch propagates to that caller.
        runcmd.run(map);
    }

    public static String nicaiEnCode(String inStr) {
        return AlriTraUtil.desEncodeString(inStr);
    }

    /**
     * Each of these getters calls getInstance() anew and returns the SNSWrapper value as is.
     */
    public static List<String> getLoginTypes() {
        return SNSWrapper.getInstance().GetLoginTypes();
    }

    public static String getLastLoginType() {
        return SNSWrapper.getInstance().GetLastLoginType();
    }

    public static String getTyUidSource(String uid) {
        return SNSWrapper.getInstance().GetTyUidSource(uid);
    }

    public static String getLoginData() {
        return SNSWrapper.getInstance().GetLoginData();
    }

    public static boolean hasLocalAccount() {
        return SNSWrapper.getInstance().HasLocalAccount();
    }

    public static String getTypeName(String type) {
        return SNSWrapper.getInstance().GetTypeName(type);
    }
}
