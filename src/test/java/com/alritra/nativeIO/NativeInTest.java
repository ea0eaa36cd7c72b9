package com.alritra.nativeIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alritra.main.GameActivity;
import com.alritra.main.GameRun;
import com.mahjong.danji.mi.mi.R;
import com.tencent.bugly.agent.GameAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import nicai.GameCalls;
import server.PayRoutes;
import server.StubServer;

/** The native commands, through NativeIn as the game calls it, on a started game activity. */
@RunWith(RobolectricTestRunner.class)
public class NativeInTest {

    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        // Recorded requests are cleared, so received() sees only this test's requests.
        StubServer.start().clear();
        game = GameRun.start();
        // Cleared after the game has started, so only the results of this test's commands are
        // seen.
        GameCalls.clear();
    }

    /** Sends one command and returns the JSON results that the game received, as one text. */
    private static String send(String json) {
        // "${server}" in a command becomes the stub server's address, so the ad box and BI URLs
        // reach it.
        NativeIn.onCallJavaFunction(json.replace("${server}", StubServer.ADDRESS));
        // Settled before the calls are read, so the command's answer is among them.
        GameRun.settle();
        // This holds every call since setUp, not only this command's.
        return GameCalls.all().toString();
    }

    /** The last JSON result that the game received with this cmd. */
    private static JSONObject result(String cmd) throws Exception {
        List<String> calls = GameCalls.all();
        // Searched from the end, so a command sent more than once yields its latest answer.
        for (int i = calls.size() - 1; i >= 0; i--) {
            String call = calls.get(i);
            // The closing quote after the name keeps a longer cmd with the same start from
            // matching; this relies on no space after the colon.
            if (call.startsWith("callNativeFunction(") && call.contains("\"cmd\":\"" + cmd + "\"")) {
                // Strips the call's name and the closing parenthesis, e.g.
                // callNativeFunction({"cmd":"x"}) gives {"cmd":"x"}.
                return new JSONObject(call.substring("callNativeFunction(".length(), call.length() - 1));
            }
        }
        // Every result() call is also an assertion that the answer came.
        throw new AssertionError("no " + cmd + " in " + calls);
    }

    @Test
    public void aStoreLoginAnswersTheUserAndTheStaticGettersAnswer() throws Exception {
        send("{\"cmd\":\"loginByType\",\"loginType\":\"mi\"}");
        JSONObject login = result("login_success_ret");
        assertTrue(login.getInt("userId") > 0);
        assertFalse(login.getString("token").isEmpty());

        // The local store is the SDK's; here only its answer's shape is checked.
        new JSONArray(NativeIn.getLoginData());
        // An unknown source answers the empty string.
        assertEquals("", NativeIn.getTyUidSource("nobody"));
        assertTrue(NativeIn.getLoginTypes().contains("mi"));
        // The last login type is the one that was just used.
        assertEquals("mi", NativeIn.getLastLoginType());
        assertFalse(NativeIn.getTypeName("mi").isEmpty());
        assertFalse(NativeIn.nicaiEnCode("abc").isEmpty());
    }

    @Test
    public void theLoginAnswerAndTheRealNameDataStayOutOfTheLog() throws Exception {
        send("{\"cmd\":\"loginByType\",\"loginType\":\"mi\"}");
        String token = result("login_success_ret").getString("token");
        send("{\"cmd\":\"setUserInfo\",\"name\":\"n1\",\"truename\":\"张三\",\"address\":\"北京市东城区\","
                + "\"idcardno\":\"11010519491231002X\",\"phonenumber\":\"13900001111\",\"sex\":\"1\"}");
        // Called only to fail the test if setUserInfo was not answered as a success.
        result("set_user_info_success_ret");
        send("{\"cmd\":\"loginByType\",\"loginType\":\"tyGuest\"}");
        JSONObject guest = result("login_success_ret");
        // what the bridge, the SDK's HTTP log and its login flows write
        for (String tag : new String[]{"NativeIn", "SNSWrapper", "REQUEST", "RESPONSE", "JSON", "AlriTraSDK"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                // The tokens of both logins, the guest's password and each real-name field sent
                // above.
                for (String secret : new String[]{token, guest.getString("token"), guest.getString("userPwd"),
                        "11010519491231002X", "13900001111", "张三", "北京市东城区"}) {
                    assertFalse(tag + ": " + item.msg, item.msg.contains(secret));
                }
            }
        }
    }

    @Test
    public void anUnpaidBuyIsReportedAsBack() throws Exception {
        send("{\"cmd\":\"buy\",\"prodId\":\"coin_6\",\"prodName\":\"6 coins\",\"prodCount\":1,\"appInfo\":\"\"}");
        // The buy went to the pay server's charge route; with nothing paid, the game is told
        // buy_back_ret.
        assertFalse(StubServer.start().received("open/v4/pay/charge").isEmpty());
        result("buy_back_ret");
    }

    @Test
    public void coinsAreBoughtOnlyWithDiamondsTheUserHas() throws Exception {
        send("{\"cmd\":\"loginByType\",\"loginType\":\"mi\"}");
        String userId = String.valueOf(result("login_success_ret").getInt("userId"));
        String buy = "{\"cmd\":\"buyCoinDirect\",\"prodId\":\"coin.100\",\"prodName\":\"coins\",\"prodCount\":1,\"prodPrice\":\"1\"}";
        // too few diamonds: the pay server offers a charge instead
        PayRoutes.diamonds(userId, 10);
        send(buy);
        assertEquals(0, result("buy_coin_direct_failed_ret").getInt("errorCode"));
        assertFalse(GameCalls.has("buy_coin_direct_success_ret"));

        PayRoutes.diamonds(userId, 100);
        send(buy);
        assertEquals(40, result("buy_coin_direct_success_ret").getJSONObject("data").getInt("leftCoin"));
    }

    @Test
    public void forumAndCustomerServiceOpenTheirPagesInTheBrowser() throws Exception {
        send("{\"cmd\":\"showCustomerService\"}");
        assertEquals(StubServer.ADDRESS + "service", lastStarted().getDataString());
        result("user_click_service_view_in_sdk");

        send("{\"cmd\":\"showForum\"}");
        Intent forum = lastStarted();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertEquals(StubServer.ADDRESS + "forum", forum.getDataString());
        // Opening the browser alone does not report the return to the game.
        assertFalse(GameCalls.has("show_bbs_back_ret"));
        // the player comes back to the game from the browser
        game.pause().resume();
        // Settled so the resume's answer is among the calls.
        GameRun.settle();
        result("show_bbs_back_ret");
    }

    private static Intent lastStarted() {
        Intent intent, last = null;
        // Drains the queue of started activities, so a later call sees only activities started
        // after this one; null if none was started.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = intent;
        }
        return last;
    }

    @Test
    public void theDiamondListComesFromThePayServer() throws Exception {
        send("{\"cmd\":\"requestDiamondList\"}");
        assertFalse(StubServer.start().received("open/v3/pay/diamondlist").isEmpty());
        result("request_diamond_list_success_ret");
    }

    @Test
    public void adsAreSetUpAndABannerIsShown() throws Exception {
        send("{\"cmd\":\"adsManagerInitCmd\",\"adid\":\"5001\",\"adboxurl\":\"${server}\",\"clientid\":\"c\",\"gameid\":\"6\","
                + "\"cloudid\":\"1\",\"biurl\":\"${server}\",\"isDebug\":\"false\",\"userId\":\"0\"}");
        send("{\"cmd\":\"adsManagerShowCmd\",\"adstype\":\"banner\",\"adsid\":\"hall_banner\",\"extrainfo\":{\"isHORIZONTAL\":\"true\"}}");
        JSONObject ad = result("Hall37_Adbox_CallEvent");
        assertEquals(0, ad.getInt("returnCode"));
        assertEquals("banner", ad.getString("returnAdsType"));

        // opened again, the new banner takes the old one's place; close removes it
        send("{\"cmd\":\"adsManagerShowCmd\",\"adstype\":\"banner\",\"adsid\":\"hall_banner\",\"extrainfo\":{\"isHORIZONTAL\":\"true\"}}");
        // Banners are added to the parent of the GL surface view.
        ViewGroup frame = (ViewGroup) game.get().getGLSurfaceView().getParent();
        assertEquals(1, banners(frame));
        send("{\"cmd\":\"adsManagerShowCmd\",\"adstype\":\"banner\",\"adsid\":\"hall_banner\",\"extrainfo\":{\"isClose\":\"true\"}}");
        assertEquals(0, banners(frame));
    }

    private static int banners(ViewGroup frame) {
        int n = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Banners are told apart from the frame's other children by their view id.
            n += frame.getChildAt(i).getId() == R.id.ads_banner ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theSurveyAndCrashReportCommandsReachTheirManagers() throws Exception {
        send("{\"cmd\":\"surveyManagerGetUserInfoCmd\"}");
        // No user info has been set yet in this test, and the answer's returnCode is 4.
        assertEquals(4, result("Hall37_SurveyGamer_CallEvent").getInt("returnCode"));
        // the game sends the user id as a JSON number
        send("{\"cmd\":\"surveyManagerSetUserInfoCmd\",\"userid\":10086,\"token\":\"jwt.10086\"}");
        // Checked as raw text, which also pins the order of the cmd and returnCode keys.
        assertTrue(GameCalls.has("\"cmd\":\"Hall37_SurveyGamer_CallEvent\",\"returnCode\":0"));
        send("{\"cmd\":\"buglyManagerSetUserIdCmd\",\"userid\":\"10086\"}");
        assertEquals("10086", GameAgent.getUserId());
    }

    @Test
    public void deviceCommandsAnswerTheGame() throws Exception {
        send("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.mahjong.danji.mi.mi\"}");
        // The game's own package is installed; the unknown one below is not.
        assertTrue(result("third_app_install_ret").getBoolean("isInstall"));
        send("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.nobody.here\"}");
        assertFalse(result("third_app_install_ret").getBoolean("isInstall"));

        send("{\"cmd\":\"areNotificationsEnabled\"}");
        // Only the key is checked, not whether notifications are on.
        assertTrue(result("areNotificationsEnabled").has("isOpen"));

        // No location permission has been granted: 201, and the request for it goes out.
        send("{\"cmd\":\"getLocation_ret\"}");
        assertEquals(201, result("getLocation_ret").getInt("errorCode"));

        send("{\"cmd\":\"setMaxSimultaneousStreams\",\"maxStreams\":8}");
        send("{\"cmd\":\"getMaxSimultaneousStreams\"}");
        // What was set is what is read back.
        assertEquals(8, result("get_max_simultaneous_streams_ret").getInt("maxStreams"));
    }

    @Test
    public void statsGoToUmengAndBi() throws Exception {
        send("{\"cmd\":\"clickStat\",\"eventId\":\"hall_click\"}");
        assertTrue(MobclickAgent.events().contains("onEvent hall_click"));
        send("{\"cmd\":\"report_user_aciton\",\"eventId\":\"20001\",\"param\":\"open_shop\"}");
        // The BI report carries the event id as the id parameter.
        assertTrue(StubServer.start().received("bilog/report").toString().contains("id=20001"));
    }

    @Test
    public void aComplaintGoesToTheReportServer() throws Exception {
        send("{\"cmd\":\"complain_the_other_user\",\"userId\":\"30001\"}");
        assertTrue(StubServer.start().received().toString().contains("act=api.reportUser"));
        result("complain_the_other_user_succ");
    }

    @Test
    public void theInstantLogIsTheCollectorsSnapshot() throws Exception {
        send("{\"cmd\":\"report_client_instant_log\"}");
        JSONObject data = result("report_client_instant_log").getJSONObject("data");
        assertTrue(data.toString(), data.has("battery") && data.has("memory") && data.has("cpu") && data.has("traffic"));
    }

    @Test
    public void anUnknownCommandReachesNoHandler() {
        // "[]" means the game got no result at all, since the calls were cleared in setUp.
        assertEquals("[]", send("{\"cmd\":\"noSuchCommand\"}"));
    }
}
