package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginTestSupport.activity;
import static com.alritra.gamesdk.login.LoginTestSupport.calls;
import static com.alritra.gamesdk.login.LoginTestSupport.guest;
import static com.alritra.gamesdk.login.LoginTestSupport.listener;
import static com.alritra.gamesdk.login.LoginTestSupport.nextCall;
import static com.alritra.gamesdk.login.LoginTestSupport.opened;
import static com.alritra.gamesdk.login.LoginTestSupport.passwordSent;
import static com.alritra.gamesdk.login.LoginTestSupport.server;
import static com.alritra.gamesdk.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.SnsInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** The account jobs, entered through SDKAPI as SNSWrapper calls it; results are the login listener's codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void boot() {
        LoginTestSupport.boot();
    }

    private static String lastLoginType() {
        return LoginManager.getInstance().getLastLoginType();
    }

    @Test
    public void firstLoginOpensTheLoginWaysToMakeAGuestAndLaterTheLastAccountLogsInByToken() throws Exception {
        String userId = guest();
        assertEquals(1, server.received("user/createGuest").size());
        assertEquals("tyGuest", lastLoginType());

        SDKAPI.getIns().login(listener);
        assertEquals("0 " + userId, nextCall());
        assertEquals(1, server.received("user/createGuest").size());
        assertEquals(2, server.received("user/loginByToken").size());
        assertEquals("tyId", lastLoginType());
    }

    @Test
    public void loginFailureIsReportedInLightMode() throws Exception {
        SDKWrapper.getInstance().setLightMode(true);
        SDKAPI.getIns().login(listener);
        assertEquals("1", nextCall());
    }

    @Test
    public void loginByTypeMiGoesThroughTheXiaomiPlugin() throws Exception {
        SDKAPI.getIns().loginByType("mi", listener);
        assertTrue(nextCall().startsWith("0 "));
        assertEquals(1, server.received("open/v3/user/processSnsId").size());
        assertEquals("mi", lastLoginType());
    }

    @Test
    public void logoutClearsTheLocalTokenEmptiesTheLoginTypeAndSendsTheLogoutCode() throws Exception {
        String userId = guest();
        SDKAPI.getIns().logout();
        assertEquals("3", nextCall());
        assertEquals("", lastLoginType());
        assertNull(LocalDataManager.getIns().getLastLoginInfo().getToken());
        assertEquals(userId, LocalDataManager.getIns().getLastLoginInfo().getId());
        opened(AlriTraPreLoginAct.class);

        // logging out again is "not logged in": light mode tells the game with code 4
        SDKWrapper.getInstance().setLightMode(true);
        SDKAPI.getIns().logout();
        assertEquals("4", nextCall());
    }

    @Test
    public void tokenLoginApiReportsSuccessToTheListenerAndABadTokenToItsCallback() throws Exception {
        String userId = guest();
        String token = LocalDataManager.getIns().getLastLoginInfo().getToken();
        final List<String> failures = new ArrayList<>();
        SDKCallBack.Login callback = new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                failures.add(code + " " + msg);
            }
        };
        SDKAPI.getIns().loginByToken(token, callback);
        assertEquals("0 " + userId, nextCall());

        SDKAPI.getIns().loginByToken("not-a-token", callback);
        waitFor(() -> failures.size() == 1);
        assertEquals("1 token失效", failures.get(0));
    }

    @Test
    public void anExpiredOldAccountLogsInAgainWithItsIdAndPassword() throws Exception {
        String userId = guest();
        String password = SDKWrapper.getInstance().getLoginInfo().userPwd;
        LocalLoginData data = new LocalLoginData();
        data.setUserId(userId);
        data.setToken("expired");
        data.setUserPwd(DataManager.getInstance().encrypt(password));
        data.setOldData(true);
        data.setTime(System.currentTimeMillis() + 1000);
        DataManager.getInstance().save(data);

        SDKAPI.getIns().login(listener);
        assertEquals("0 " + userId, nextCall());
        assertEquals(1, server.received("user/bindByTyID").size());
        assertEquals(password, passwordSent("user/bindByTyID", "passwd"));
    }

    @Test
    public void oneKeySmsLoginSendsTheSmsThenPollsTheServer() throws Exception {
        LoginManager.getInstance().onekeyLogin(activity);
        deliverSms(Activity.RESULT_OK);
        assertTrue(nextCall().startsWith("0 "));
        assertEquals(1, server.received("user/checkSmsBindCode").size());
        assertEquals("tyOneKey", lastLoginType());
        assertTrue(LocalDataManager.getIns().getLastLoginInfo().getPhone().startsWith("139"));
    }

    @Test
    public void anSmsThatCantBeSentFallsBackToThePhoneLoginScreen() throws Exception {
        LoginManager.getInstance().onekeyLogin(activity);
        deliverSms(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        opened(AlriTraLoginAct.class);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void oneKeyLoginFallsBackToThePhoneLoginScreenWhenTheServerFails() throws Exception {
        server.failWith(500);
        try {
            LoginManager.getInstance().onekeyLogin(activity);
            opened(AlriTraLoginAct.class);
        } finally {
            server.failWith(0);
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void oneKeyBindGivesTheGuestAMobile() throws Exception {
        String userId = guest();
        LoginManager.getInstance().oneKeyBindMobile(activity, LocalDataManager.getIns().getLastLoginInfo());
        deliverSms(Activity.RESULT_OK);
        assertEquals("0 " + userId, nextCall());
        assertEquals(SDKWrapper.getInstance().getLoginInfo().userPwd, passwordSent("user/getGuestBindCode", "passwd"));
        assertTrue(LocalDataManager.getIns().getLastLoginInfo().getPhone().startsWith("139"));
    }

    /** Waits for the SMS to be handed to the phone, then answers it as the radio would. */
    private static void deliverSms(int resultCode) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
        assertTrue(params.getText().startsWith("TYBIND "));
        sms.clearLastSentTextMessageParams();
        Intent sent = shadowOf(params.getSentIntent()).getSavedIntent();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
    }

    @Test
    public void snsIdentityIsFetchedBoundCheckedAndLoggedInWith() throws Exception {
        String userId = guest();
        final List<Object> got = new ArrayList<>();
        SDKAPI.getIns().getSnsInfo("mi", new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo data, String msg) {
                got.add(data);
            }
        });
        waitFor(() -> got.size() == 1);
        SnsInfo info = (SnsInfo) got.get(0);
        assertEquals("mi", info.type);

        SDKCallBack.Base1 record = new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        info.extras.putString("userPwd", SDKWrapper.getInstance().getLoginInfo().userPwd);
        SDKAPI.getIns().bindBySnsId(info, userId, record);
        waitFor(() -> got.size() == 2);
        assertTrue(got.get(1).toString().startsWith("0 "));
        assertEquals(info.extras.getString("userPwd"), passwordSent("v6/user/bindBySnsId", "passwd"));
        assertEquals(info.extras.getString("userPwd"), passwordSent("v6/user/bindBySnsId", "userPwd"));

        SDKAPI.getIns().checkSnsInfo(info, record);
        waitFor(() -> got.size() == 3);
        assertEquals(1, new JSONObject(got.get(2).toString().substring(2)).getJSONObject("result").getInt("exist"));

        SDKAPI.getIns().checkDevice(record);
        waitFor(() -> got.size() == 4);
        assertEquals(userId, String.valueOf(new JSONObject(got.get(3).toString().substring(2)).getJSONObject("result").getInt("userId")));
        // a failed check calls back too
        server.failWith(500);
        try {
            SDKAPI.getIns().checkDevice(record);
            waitFor(() -> got.size() == 5);
        } finally {
            server.failWith(0);
        }
        assertTrue(got.get(4).toString().startsWith("1 "));

        SDKAPI.getIns().loginBySnsInfo(info, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
            }
        });
        assertEquals("0 " + userId, nextCall());
        assertEquals(1, server.received("open/v6/user/LoginBySnsId").size());
    }

    @Test
    public void v6SmsCodeExchangeMobileAndAccountCheck() throws Exception {
        String userId = guest();
        final List<String> got = new ArrayList<>();
        SDKCallBack.Base1 record = new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        SDKAPI.getIns().getV6VerfyCode("13700001234", "bind", record);
        waitFor(() -> got.size() == 1);
        assertEquals("0 验证码已发送", got.get(0));
        // the server's error code and info reach the caller
        SDKAPI.getIns().getV6VerfyCode("12", "bind", record);
        waitFor(() -> got.size() == 2);
        assertEquals("1 手机号格式错误", got.get(1));

        SDKAPI.getIns().exchangeMobile("13700001234", "0000", "", userId, "", record);
        waitFor(() -> got.size() == 3);
        assertEquals("1 验证码错误", got.get(2));
        SDKAPI.getIns().exchangeMobile("13700001234", "1234", "", userId, "", record);
        waitFor(() -> got.size() == 4);
        assertEquals("0 换绑成功", got.get(3));
        assertEquals(SDKWrapper.getInstance().getLoginInfo().userPwd, passwordSent("user/unbindMobile", "passwd"));
        assertEquals("13700001234", LocalDataManager.getIns().getLastLoginInfo().getPhone());

        final List<Integer> checks = new ArrayList<>();
        LoginManager.getInstance().accountInfoCheck(new SDKCallBack.Base() {
            @Override
            public void callback(int code) {
                checks.add(code);
            }
        }, "13700001234", userId);
        LoginManager.getInstance().accountInfoCheck(checks::add, "13700009999", userId);
        waitFor(() -> checks.size() == 2);
        assertTrue(checks.contains(0) && checks.contains(1));
    }
}
