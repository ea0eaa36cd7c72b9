package com.alritra.gamesdk.login.activity;

import static com.alritra.gamesdk.login.LoginTestSupport.activity;
import static com.alritra.gamesdk.login.LoginTestSupport.ask;
import static com.alritra.gamesdk.login.LoginTestSupport.calls;
import static com.alritra.gamesdk.login.LoginTestSupport.child;
import static com.alritra.gamesdk.login.LoginTestSupport.click;
import static com.alritra.gamesdk.login.LoginTestSupport.guest;
import static com.alritra.gamesdk.login.LoginTestSupport.listener;
import static com.alritra.gamesdk.login.LoginTestSupport.nextCall;
import static com.alritra.gamesdk.login.LoginTestSupport.opened;
import static com.alritra.gamesdk.login.LoginTestSupport.passwordSent;
import static com.alritra.gamesdk.login.LoginTestSupport.server;
import static com.alritra.gamesdk.login.LoginTestSupport.type;
import static com.alritra.gamesdk.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.LoginTestSupport;
import com.mahjong.danji.mi.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each login screen as LoginManager opens it, driven by its views to the login listener's call or its way back. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Before
    public void boot() {
        LoginTestSupport.boot();
    }

    private static String latestToast() {
        LoginTestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A first login on this phone: login ways, then the phone login screen with the SMS code. */
    private static String phoneLogin(String mobile) throws Exception {
        LoginManager.getInstance().updateLoginType(null);
        SDKAPI.getIns().login(listener);
        click(opened(AlriTraPreLoginAct.class), R.id.login_account);
        AlriTraLoginAct screen = opened(AlriTraLoginAct.class);
        type(screen, R.id.login_phone, mobile);
        click(screen, R.id.login_send_code);
        waitFor(() -> server.received("user/sendSmsVerifyCode").size() > 0);
        type(screen, R.id.login_code, mobile.substring(7));
        click(screen, R.id.login_submit);
        String call = nextCall();
        assertTrue(call.startsWith("0 "));
        return call.substring(2);
    }

    @Test
    public void loginWaysOfferTheConfiguredWaysAndSinglePlayerEndsWithTheOfflineCode() throws Exception {
        SDKAPI.getIns().login(true, listener);
        AlriTraPreLoginAct ways = opened(AlriTraPreLoginAct.class);
        assertTrue(((ViewGroup) ways.findViewById(R.id.login_ways)).getChildCount() >= 3);
        child(ways, R.id.login_ways, "mi");
        assertEquals(View.VISIBLE, ways.findViewById(R.id.login_account).getVisibility());
        assertEquals(View.GONE, ways.findViewById(R.id.login_local).getVisibility());
        // it can't be closed: only a login or single-player leaves it
        ways.onBackPressed();
        assertFalse(ways.isFinishing());

        click(ways, R.id.login_single);
        assertEquals("2", nextCall());
        assertEquals("tySingle", LoginManager.getInstance().getLastLoginType());
        assertTrue(ways.isFinishing());
    }

    @Test
    public void phoneLoginChecksTheSmsCodeAndLogsInTheAccountOfThatPhone() throws Exception {
        LoginManager.getInstance().showMobileLogin(null);
        AlriTraLoginAct screen = opened(AlriTraLoginAct.class);
        type(screen, R.id.login_phone, "13812340001");
        click(screen, R.id.login_send_code);
        type(screen, R.id.login_code, "9999");
        click(screen, R.id.login_submit);
        // the code-sent toast may come after it: the two requests run side by side
        waitFor(() -> {
            LoginTestSupport.idle();
            return ShadowToast.showedToast("验证码错误");
        });
        assertTrue(calls.isEmpty());

        type(screen, R.id.login_code, "0001");
        click(screen, R.id.login_submit);
        String userId = nextCall().substring(2);
        assertEquals("tyAccount", LoginManager.getInstance().getLastLoginType());
        assertEquals("13812340001", LocalDataManager.getIns().getLastLoginInfo().getPhone());
        assertEquals(userId, LocalDataManager.getIns().getLastLoginInfo().getId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPasswordChangeAskedByTheServerGoesThroughTheResetScreenAndThePasswordLogsIn() throws Exception {
        // another device made this account with a weak password
        String token = ask("open/v4/user/checkSmsVerifyCode?mobile=13900000019&vcode=0019").getString("token");
        ask("open/v4/user/changePassword?mobile=13900000019&vcode=0019&password=123456");

        LoginManager.getInstance().loginByToken(activity, token);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlriTraResetPwdAct reset = opened(AlriTraResetPwdAct.class);
        type(reset, R.id.login_phone, "13900000019");
        click(reset, R.id.login_send_code);
        type(reset, R.id.login_code, "0019");
        type(reset, R.id.login_password, "abc12345");
        click(reset, R.id.login_submit);
        String userId = nextCall().substring(2);
        assertEquals("abc12345", passwordSent("user/changePassword", "password"));

        LoginManager.getInstance().showPwdLogin(activity, null);
        AlriTraPwdLoginAct pwd = opened(AlriTraPwdLoginAct.class);
        type(pwd, R.id.login_account, "13900000019");
        type(pwd, R.id.login_password, "123456");
        click(pwd, R.id.login_submit);
        waitFor(() -> "账号或密码错误".equals(latestToast()));
        assertTrue(calls.size() == 1);
        type(pwd, R.id.login_password, "abc12345");
        click(pwd, R.id.login_submit);
        assertEquals("0 " + userId, nextCall());
        assertEquals("abc12345", passwordSent("user/checkPassword", "password"));
    }

    @Test
    public void leavingTheResetScreenFailsThePendingLogin() throws Exception {
        String token = ask("open/v4/user/checkSmsVerifyCode?mobile=13900000029&vcode=0029").getString("token");
        ask("open/v4/user/changePassword?mobile=13900000029&vcode=0029&password=123456");
        SDKWrapper.getInstance().setLightMode(true);

        LoginManager.getInstance().loginByToken(activity, token);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlriTraResetPwdAct reset = opened(AlriTraResetPwdAct.class);
        reset.onBackPressed();
        assertEquals("1", nextCall());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void bindScreenBindsAPhoneToTheLoggedInAccount() throws Exception {
        String userId = guest();
        SDKAPI.getIns().bindAccountByMobile(listener);
        AlriTraBindMobAct bind = opened(AlriTraBindMobAct.class);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.login_close).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.login_onekey).getVisibility());
        type(bind, R.id.login_phone, "13655556666");
        click(bind, R.id.login_send_code);
        type(bind, R.id.login_code, "6666");
        click(bind, R.id.login_submit);
        assertEquals("0 " + userId, nextCall());
        assertEquals("13655556666", LocalDataManager.getIns().getLastLoginInfo().getPhone());

        // a bind the user must finish can't be closed
        LoginManager.getInstance().showBindActivity(false, userId);
        AlriTraBindMobAct forced = opened(AlriTraBindMobAct.class);
        assertEquals(View.GONE, forced.findViewById(R.id.login_close).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }

    @Test
    public void theOnlyAccountWithAPhoneSwitchesThroughTheLogoutScreen() throws Exception {
        phoneLogin("13712340002");
        SDKAPI.getIns().switchAccount(listener);
        AlriTraLogoutAct screen = opened(AlriTraLogoutAct.class);
        assertTrue(((TextView) screen.findViewById(R.id.login_user)).getText().toString().contains("13712340002"));
        click(screen, R.id.login_logout);
        assertEquals("3", nextCall());
        assertEquals("", LoginManager.getInstance().getLastLoginType());
        opened(AlriTraPreLoginAct.class);
    }

    @Test
    public void localAccountsAreListedAndThePickedOneLogsIn() throws Exception {
        SDKAPI.getIns().showLocalAccount(listener);
        AlriTraSwitchAccount empty = opened(AlriTraSwitchAccount.class);
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.login_accounts)).getChildCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.login_empty).getVisibility());
        empty.finish();

        String guestId = guest();
        phoneLogin("13712340003");
        SDKAPI.getIns().showLocalAccount(listener);
        AlriTraSwitchAccount list = opened(AlriTraSwitchAccount.class);
        assertEquals(2, ((ViewGroup) list.findViewById(R.id.login_accounts)).getChildCount());
        assertEquals(View.GONE, list.findViewById(R.id.login_empty).getVisibility());
        child(list, R.id.login_accounts, guestId).performClick();
        assertEquals("0 " + guestId, nextCall());
    }

    @Test
    public void severalAccountsOfOnePhoneAreOfferedForChoice() throws Exception {
        String phoneId = phoneLogin("13712340004");
        String guestId = guest();
        SDKAPI.getIns().exchangeMobile("13712340004", "0004", "", guestId, "", (code, msg) -> { });
        waitFor(() -> server.received("user/unbindMobile").size() == 1);

        phoneLoginUpToTheChoice("13712340004");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getCount());
        ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(choice);
        shadow.clickOnItem(1);
        String picked = nextCall().substring(2);
        assertTrue(picked.equals(guestId) || picked.equals(phoneId));
    }

    private static void phoneLoginUpToTheChoice(String mobile) throws Exception {
        LoginManager.getInstance().showMobileLogin(null);
        AlriTraLoginAct screen = opened(AlriTraLoginAct.class);
        type(screen, R.id.login_phone, mobile);
        type(screen, R.id.login_code, mobile.substring(7));
        click(screen, R.id.login_submit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
