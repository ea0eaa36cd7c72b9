package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.config.AlriTraInterface.FriendCallback;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.main.ContactsProvider;
import com.mahjong.danji.mi.mi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.SocialRoutes;
import server.StubServer;

/** The social jobs, each entered through the AlriTra call that SNSWrapper makes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlriTraTest {
    /**
     * Static, so it outlives each test's Application: onApplicationCreate runs once, while
     * onAttachBaseContext below runs for every test so the SDK holds that test's Application.
     */
    private static boolean appCreated;
    private StubServer server;
    private Activity activity;
    /** What the callbacks received, in order: "name code json". */
    private final List<String> got = new ArrayList<>();

    @Before
    public void boot() throws Exception {
        server = StubServer.start();
        // Set by Android's runtime and read by SDKWrapper for its User-Agent; the JVM under
        // Robolectric does not set it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 11)");
        Application app = RuntimeEnvironment.getApplication();
        SDKAPI.getIns().onAttachBaseContext(app.getBaseContext(), app);
        if (!appCreated) {
            appCreated = true;
            SDKAPI.getIns().onApplicationCreate(app);
        }
        // each test has a new Application, while SMSSender registers its receiver once: register it on this one
        Field registered = SMSSender.class.getDeclaredField("isRegisted");
        registered.setAccessible(true);
        registered.set(SMSSender.getIns(), false);
        // and LocalDataManager keeps the Realm of the first test's Application: let it open this one's
        LocalDataManager.getIns().release();
        // and a float window that an earlier test's login opened stays on that test's activity
        Field floatWnd = AlriTra.class.getDeclaredField("floatWnd");
        floatWnd.setAccessible(true);
        floatWnd.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // All SDK requests go to StubServer.ADDRESS from here on.
        SDKAPI.getIns().init(activity, 20437, "Android_5.0_mi.0-hall20437.mi.danji", StubServer.ADDRESS);
        // Runs what init posted to the main looper before the first call is made.
        idle();
        // Every test starts as user 9001; tests that switch users call as() again.
        as("9001");
    }

    @After
    public void restoreRoutesAndLogOut() {
        // A test may replace a route (the rank test does), so the social routes are registered
        // again before the next test.
        SocialRoutes.register(server);
        // Logs out, so the next test's guest() or as() does not inherit this test's user.
        SDKWrapper.getInstance().clearLoginInfo();
    }

    /**
     * Sets the identity directly, with no login request; the auth code is "auth" plus the id, e.g.
     * "auth9102".
     */
    private static void as(String userId) {
        SDKWrapper.getInstance().setUid(userId);
        SDKWrapper.getInstance().setAuthCode("auth" + userId);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next callback (answers arrive on the main looper) and hands back its JSON. */
    private JSONObject next(String name) throws Exception {
        // Takes the oldest recorded callback, so successive next() calls see answers in the order
        // they arrived.
        String call = nextCall();
        assertTrue(call, call.startsWith(name + " "));
        // The JSON starts after the space that follows the code: in "ok 0 {...}" that space is at
        // index 4 and the JSON at 5. "back 0 " leaves "", so next() returns null.
        String json = call.substring(call.indexOf(' ', name.length() + 1) + 1);
        return json.isEmpty() ? null : new JSONObject(json).getJSONObject("result");
    }

    private String nextCall() throws Exception {
        // 10 s deadline, so a missing answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (got.isEmpty()) {
            assertFalse("no answer", System.currentTimeMillis() > end);
            idle();
            // Network answers are posted from other threads; sleeping gives them time, and idle()
            // then runs them on the main looper.
            Thread.sleep(20);
        }
        return got.remove(0);
    }

    private AlriTra.UserInfoCallback userInfo() {
        return new AlriTra.UserInfoCallback() {
            @Override
            public void onSuccess(int code, String message) {
                got.add("ok " + code + " " + message);
            }

            @Override
            public void onFailure(int code, String message) {
                got.add("fail " + code + " " + message);
            }
        };
    }

    private CUserInfo.IUploadHeadOb upload() {
        return new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int code, String message) {
                got.add("fail " + code + " " + message);
            }

            @Override
            public void onUploadSucc(String result) {
                // The success has no code; "0" keeps the "name code json" form that next() splits.
                got.add("ok 0 " + result);
            }
        };
    }

    private FriendCallback friend() {
        return new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                got.add("ok 0 " + result);
            }

            @Override
            public void onFailure(String error) {
                // The failure has no code either; "0" keeps the same three-part form.
                got.add("fail 0 " + error);
            }
        };
    }

    private AlritraCallback complete() {
        return new AlritraCallback() {
            @Override
            public void onComplete(int code, String result) {
                got.add("done " + code + " " + result);
            }
        };
    }

    private static List<String> ids(JSONArray data) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            ids.add(data.getJSONObject(i).getString("userId"));
        }
        return ids;
    }

    @Test
    public void userInfoIsSetAndReadBackAndABadIdentityNumberIsTheServersError() throws Exception {
        AlriTra.setPlatformUserInfo("阿明", "王明", "北京", "11010519491231002X", "13900001111", "1", "alritra", userInfo());
        JSONObject set = next("ok");
        assertEquals(0, set.getInt("code"));
        assertEquals("阿明", set.getString("name"));

        AlriTra.getPlatformUserInfo(userInfo());
        JSONObject read = next("ok");
        assertEquals("阿明", read.getString("name"));
        assertEquals(1, read.getInt("sex"));
        assertEquals("13900001111", read.getString("phonenumber"));

        // An identity number of "123" is refused by the server with code 1 and this info text,
        // delivered through onFailure.
        AlriTra.setPlatformUserInfo("阿明", "王明", "北京", "123", "13900001111", "1", "alritra", userInfo());
        JSONObject error = next("fail");
        assertEquals(1, error.getInt("code"));
        assertEquals("身份证号格式错误", error.getString("info"));
    }

    @Test
    public void headIsSetFromAUrlAndFromAFileAndALifePictureIsUploaded() throws Exception {
        // Type 1 takes the URL as given: the returned purl equals it.
        AlriTra.uploadHead("http://127.0.0.1:18790/head.png", 1, upload());
        assertEquals("http://127.0.0.1:18790/head.png", next("ok").getString("purl"));

        File pic = File.createTempFile("head", ".jpg");
        // Five bytes; the life-picture upload below is checked to send a body of exactly this
        // length.
        Files.write(pic.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // Type 0 uploads the file; the stored name carries the user id, here 9001.
        AlriTra.uploadHead(pic.getPath(), 0, upload());
        String purl = next("ok").getString("purl");
        assertTrue(purl, purl.contains("open/v3/user/pic/head_9001_"));
        AlriTra.getPlatformUserInfo(userInfo());
        // The profile read afterwards carries the uploaded purl, so the upload also updates the
        // profile.
        assertEquals(purl, next("ok").getString("purl"));

        AlriTra.uploadLifePic(pic.getPath(), upload());
        assertTrue(next("ok").getString("url").contains("life_9001_"));
        // A body length of 5 matches the file, so the file's bytes are the request body.
        assertEquals(5, server.received("user/uploadLifePic").get(0).body.length());

        // an empty picture gets an empty upload result: a failure
        File empty = File.createTempFile("empty", ".jpg");
        AlriTra.uploadLifePic(empty.getPath(), upload());
        // onUploadFail with an empty message, which next() turns into null.
        assertNull(next("fail"));
    }

    @Test
    public void friendsAreAddedVerifiedListedAndDeleted() throws Exception {
        AlriTra.friendAdd("9102", friend());
        next("ok");
        AlriTra.friendList(friend());
        // The requester's list already shows 9102 right after the request, before it is verified.
        assertEquals(List.of("9102"), ids(next("ok").getJSONArray("data")));

        as("9102");
        AlriTra.friendRequestList(friend());
        assertEquals(List.of("9001"), ids(next("ok").getJSONArray("data")));
        AlriTra.friendRequestVerify("9001", 1, friend());
        next("ok");
        AlriTra.friendList(friend());
        assertEquals(List.of("9001"), ids(next("ok").getJSONArray("data")));
        // a request can be answered once: the second is the server's error
        AlriTra.friendRequestVerify("9001", 1, friend());
        assertEquals(1, next("fail").getInt("code"));

        // Deleting by 9102 removes the friendship on both sides: 9001's list is empty too.
        AlriTra.friendDel("9001", friend());
        next("ok");
        AlriTra.friendList(friend());
        assertEquals(0, next("ok").getJSONArray("data").length());
        as("9001");
        AlriTra.friendList(friend());
        assertEquals(0, next("ok").getJSONArray("data").length());
    }

    @Test
    public void lbsReportsTheLastKnownPositionAndNearbyListsOthersNearestFirst() throws Exception {
        // without location permission there is nothing to report
        AlriTra.reportLBS(complete());
        assertEquals(-1, next("done").getInt("code"));
        // No reportLBS request reaches the server when permission is missing.
        assertTrue(server.received("reportLBS").isEmpty());

        // The permission is granted on the Application and the GPS provider enabled, or the report
        // finds nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String[][] users = {{"9201", "39.9", "116.4"}, {"9202", "39.91", "116.4"}, {"9203", "31.2", "121.5"}};
        for (String[] user : users) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(user[1]));
            location.setLongitude(Double.parseDouble(user[2]));
            location.setTime(System.currentTimeMillis());
            // The report reads the last known location, so it is set just before each user
            // reports.
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            as(user[0]);
            AlriTra.reportLBS(complete());
            assertEquals(0, next("done").getInt("code"));
        }
        // The first report sends the latitude as written, with another parameter after it.
        assertTrue(server.received("reportLBS").get(0).query.contains("latitude=39.9&"));

        // from 9203 (Shanghai): 9201, then 9202 a little further north
        AlriTra.friendNearby(friend());
        JSONArray near = next("ok").getJSONArray("data");
        // Only the first two entries are checked, so any further entries do not affect the test.
        assertEquals(List.of("9201", "9202"), ids(near).subList(0, 2));
        assertTrue(near.getJSONObject(0).getDouble("distance") > 1000);

        // a user that never reported its position
        as("9299");
        AlriTra.friendNearby(friend());
        assertEquals("请先上报位置", next("fail").getString("info"));
    }

    @Test
    public void contactsArePostedPlayersAmongThemFoundAndTheOthersInvited() throws Exception {
        // Registered under ContactsContract.AUTHORITY so the SDK's contact queries read these
        // rows.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Written with dashes; it is still matched to 9302's "13900002222" below.
        contacts.add("小红", "139-0000-2222");
        contacts.add("小李", "13900003333");
        as("9302");
        // 9302 sets this phone number before 9301 posts its contacts.
        AlriTra.setPlatformUserInfo("小红", "", "", "", "13900002222", "2", "alritra", userInfo());
        next("ok");

        as("9301");
        AlriTra.friendContact(friend());
        JSONObject players = next("ok");
        assertEquals(List.of("9302"), ids(players.getJSONArray("data")));
        assertEquals("小红", players.getJSONArray("data").getJSONObject(0).getString("contactName"));
        // When players are found, "sms" is empty; the invite below lists only the non-player and
        // its text carries the inviter's id.
        assertEquals("", players.getString("sms"));

        AlriTraFriend.inviteContact(friend());
        JSONObject invite = next("ok");
        assertEquals("13900003333", invite.getJSONArray("data").getJSONObject(0).getString("phone"));
        assertEquals(1, invite.getJSONArray("data").length());
        assertTrue(invite.getString("sms").contains("9301"));
    }

    @Test
    public void rankOrdersTheKnownUsersAndAReplyWithoutCodeIsHandedOn() throws Exception {
        as("9401");
        // 9401 adds 9402 and 9403, then 9402 adds 9403; the rank is asked for as 9402.
        AlriTra.friendAdd("9402", friend());
        next("ok");
        AlriTra.friendAdd("9403", friend());
        next("ok");
        as("9402");
        AlriTra.friendAdd("9403", friend());
        next("ok");

        AlriTra.getRank("friend", "friends", "2", complete());
        JSONObject rank = next("done");
        assertEquals(0, rank.getInt("code"));
        JSONArray list = rank.getJSONObject("data").getJSONArray("list");
        assertEquals(List.of("9402", "9403"), ids(list));
        assertEquals(1, list.getJSONObject(0).getInt("score"));

        AlriTra.getRank("all", "friends", "x", complete());
        // "x" as the third argument is answered with code 1.
        assertEquals(1, next("done").getInt("code"));

        // a reply without "code": SNSWrapper reads it as -1, a failure
        server.route("open/v3/rank/get", r -> StubServer.Response.json("{\"result\":{\"info\":\"busy\"}}"));
        AlriTra.getRank("all", "friends", "2", complete());
        String call = nextCall();
        // onComplete gets -1 together with the reply as received.
        assertTrue(call, call.startsWith("done -1 "));
        assertFalse(next0(call).has("code"));
    }

    private static JSONObject next0(String call) throws Exception {
        // Strips the fixed "done -1 " prefix, so it only fits calls that start with it.
        return new JSONObject(call.substring("done -1 ".length())).getJSONObject("result");
    }

    @Test
    public void inviteFriendSharesTheInvitationText() {
        AlriTra.inviteFriend();
        // The chooser is recorded on the test activity, wrapping an ACTION_SEND with the
        // invitation text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来和我一起打麻将吧！", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void floatWindowShowsAndHidesAndTheHomeKeyReceiverComesAndGoes() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        AlriTra.OpenFloatCrossWnd();
        // Showing and hiding are posted to the main looper, so the child count is checked only
        // after idle().
        idle();
        assertEquals(before + 1, content.getChildCount());
        View wnd = content.getChildAt(before);
        assertEquals("好友", ((TextView) wnd).getText().toString());
        AlriTra.HideFloatCrossWnd();
        idle();
        assertEquals(before, content.getChildCount());

        Application app = RuntimeEnvironment.getApplication();
        AlriTra.registerHomeKeyReceiver();
        assertEquals(1, homeKeyReceivers(app));
        AlriTra.unregisterHomeKeyReceiver();
        assertEquals(0, homeKeyReceivers(app));
    }

    private static int homeKeyReceivers(Application app) {
        int n = 0;
        // Receivers are counted by their ACTION_CLOSE_SYSTEM_DIALOGS filter, so any receiver on
        // that action counts.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                n++;
            }
        }
        return n;
    }

    private AlriTra.guestUpgradeListener upgrade() {
        return new AlriTra.guestUpgradeListener() {
            @Override
            public void onSuccess(int code, String message) {
                got.add("upgraded " + code + " " + message);
            }

            @Override
            public void onFailure(int code, String message) {
                got.add("fail " + code + " " + message);
            }

            @Override
            public void onBack() {
                // No code or text: next("back") returns null.
                got.add("back 0 ");
            }
        };
    }

    /** What the game's login listener received, as "code userId". */
    private static final List<String> logins = new ArrayList<>();
    private static final SDKCallBack.Login loginListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            logins.add(code + " " + msg);
        }
    };

    /** Logs in a new guest, as the login screens do, and hands back its userId. */
    private String guest() throws Exception {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        logins.clear();
        LoginManager.getInstance().guestLogin(activity);
        long end = System.currentTimeMillis() + 10000;
        while (logins.isEmpty()) {
            assertFalse("no login", System.currentTimeMillis() > end);
            idle();
            Thread.sleep(20);
        }
        String call = logins.remove(0);
        // Code 0 is a successful login; what follows is the JSON whose result holds the numeric
        // userId.
        assertTrue(call, call.startsWith("0 "));
        return String.valueOf(new JSONObject(call.substring(2)).getJSONObject("result").getInt("userId"));
    }

    /** Waits for the bind SMS to be handed to the phone, then answers it as the radio would. */
    private static void deliverSms(int resultCode) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        long end = System.currentTimeMillis() + 10000;
        // Waits until the SDK hands a text to SmsManager; clearing it afterwards makes the next
        // call wait for a new one.
        while (sms.getLastSentTextMessageParams() == null) {
            assertFalse("no SMS", System.currentTimeMillis() > end);
            idle();
            Thread.sleep(20);
        }
        ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
        sms.clearLastSentTextMessageParams();
        Intent sent = shadowOf(params.getSentIntent()).getSavedIntent();
        // An ordered broadcast of the sent intent with resultCode reports the send result the way
        // the radio does; RESULT_OK means the SMS went out.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
    }

    /** The game's login listener as SNSWrapper hands it to the upgrade: it records what it is handed. */
    private AlriTra.LoginListener gameLogin() {
        // Every call lands in got, so a test that ends with got empty proves the upgrade never
        // called this listener.
        return new AlriTra.LoginListener() {
            @Override
            public void onBack() {
                got.add("login back ");
            }

            @Override
            public void onFailure(int code, String result) {
                got.add("login fail ");
            }

            @Override
            public void onSuccess(int code, String result) {
                got.add("login " + code + " " + result);
            }

            @Override
            public void onExtend(int code, String message) {
                got.add("login extend " + code);
            }
        };
    }

    /** Starts the bind screen that the upgrade opened. */
    private static Activity bindScreen() {
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlriTraBindMobAct.class.getName(), bind.getComponent().getClassName());
        // Built from the recorded intent, so the screen gets the extras the upgrade put on it.
        return Robolectric.buildActivity(AlriTraBindMobAct.class, bind).create().get();
    }

    @Test
    public void guestUpgradeBindsAMobileOnTheBindScreenAndTheNewLoginReachesTheLoginListenersOnce() throws Exception {
        String userId = guest();
        AlriTra.alritraAccount(upgrade(), gameLogin());
        // The one-key button sends the bind SMS that deliverSms answers.
        bindScreen().findViewById(R.id.login_onekey).performClick();
        deliverSms(Activity.RESULT_OK);

        assertEquals(userId, next("upgraded").getString("userId"));
        // The new login reaches the login listener exactly once and the game listener not at all.
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).contains(userId));
        assertTrue(got.toString(), got.isEmpty());
        assertTrue(LocalDataManager.getIns().getLastLoginInfo().getPhone().startsWith("139"));
    }

    @Test
    public void closingTheBindScreenEndsTheUpgradeWithBack() throws Exception {
        guest();
        AlriTra.alritraAccount(upgrade(), gameLogin());
        bindScreen().findViewById(R.id.login_close).performClick();
        assertNull(next("back"));

        // the upgrade is over: a logout reaches only the login listeners
        SDKAPI.getIns().logout();
        long end = System.currentTimeMillis() + 10000;
        while (logins.isEmpty()) {
            assertFalse("no logout", System.currentTimeMillis() > end);
            idle();
            Thread.sleep(20);
        }
        assertTrue(logins.get(0), logins.get(0).startsWith("3 "));
        // After onBack the upgrade listener and the game listener get nothing more.
        assertTrue(got.toString(), got.isEmpty());
    }

    @Test
    public void oneKeyBindSucceedsWhenTheSmsGoesAndFailsWhenItCant() throws Exception {
        String userId = guest();
        AlriTra.oneKeyBind(upgrade());
        deliverSms(Activity.RESULT_OK);
        assertEquals(userId, next("upgraded").getString("userId"));

        AlriTra.oneKeyBind(upgrade());
        // The same guest binds again, and this time the send fails; deliverSms waits for the
        // second SMS because it cleared the first.
        deliverSms(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("一键绑定失败!", next("fail").getString("info"));
    }
}
