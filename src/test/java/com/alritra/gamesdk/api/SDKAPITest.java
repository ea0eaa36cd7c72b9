package com.alritra.gamesdk.api;

import static com.alritra.gamesdk.api.SdkTestBoot.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.MiPushSDK;
import com.alritra.gamecenter.android.thirdSDK.XiaomiSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;
import com.alritra.gamesdk.data.ApiAdapter;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.push.TYPushManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import rx.Observer;
import rx.observers.Observers;
import server.StubServer;

/** The game SDK's own jobs, reached through SDKAPI as AppContext and GameActivity call it. */
@RunWith(RobolectricTestRunner.class)
public class SDKAPITest {
    private StubServer server;
    private Activity activity;

    @Before
    public void boot() {
        // Boots and inits the SDK on a new activity; the server handle is taken afterwards.
        activity = SdkTestBoot.boot();
        server = StubServer.start();
    }

    @Test
    public void bootCreatesPluginsOpensTheStoreFetchesTheDeviceIdAndTracksInit() throws Exception {
        assertTrue(PaySDKs.get().getSDK("xiaomi.common") instanceof XiaomiSDK);
        assertTrue(PushSDKs.get().getSDK("mipush") instanceof MiPushSDK);
        assertNotNull(MiCommplatform.getInstance().getMainActivity());
        assertNotNull(Realm.getDefaultInstance());
        // The device id arrives asynchronously, so the test waits for it before comparing.
        waitFor(() -> !TextUtils.isEmpty(SDKAPI.getIns().getDeviceId()));
        assertEquals(DeviceInfo.getInstance().getDeviceId(), SDKAPI.getIns().getDeviceId());
        // Init is reported to the server as the event "sdk_c_init_end".
        waitFor(() -> server.received().toString().contains("sdk_c_init_end"));
    }

    @Test
    public void afterUpdateServerLoginPayPushAndBiCallTheNewServer() throws Exception {
        // Only this test's requests are counted.
        server.clear();
        String moved = StubServer.ADDRESS + "moved/";
        // Login, pay, push and the bi log all move to the new base. It is reset in finally so
        // later tests in the sandbox use the usual address.
        SDKAPI.getIns().updateServer(moved);
        try {
            // Values and errors are ignored; only the requests reaching the server matter.
            Observer<Object> ignore = Observers.create(o -> { }, e -> { });
            LoginManager.getInstance().configLoginWay(activity).subscribe(ignore);
            PayNetMsgCenter.getIns().queryOrder("order-1", "xiaomi.common", null).subscribe(ignore);
            TYPushManager.getInstance().getPushNetService().feedPushToken(new HashMap<String, String>()).subscribe(ignore);
            LogManager.getInstance().reportLog("10001", "1");
            // One request per service under moved/, with the bi log carrying id=10001.
            waitFor(() -> server.received("moved/").size() >= 4 && server.received("moved/bilog/report").toString().contains("id=10001"));
            assertEquals(1, server.received("moved/open/v4/user/getLoginType").size());
            assertEquals(1, server.received("moved/open/v3/pay/querystatus").size());
            assertEquals(1, server.received("moved/open/v3/push/submitPushToken").size());
        } finally {
            SDKAPI.getIns().updateServer(StubServer.ADDRESS);
        }
    }

    @Test
    public void aRequestThatFailsGoesToTheBackupAddress() throws Exception {
        server.clear();
        // "gone" has no route, so it fails; the backup address answers, so both calls end in "ok"
        // and the backup route is hit twice.
        String gone = StubServer.ADDRESS + "gone";
        String backup = StubServer.ADDRESS + "open/v4/user/getLoginType";
        final List<String> got = new ArrayList<>();
        Observer<Object> record = Observers.create(o -> got.add("ok"), e -> got.add("error"));
        ApiHelper.getInstance().get(gone, null, true, new ArrayList<>(Arrays.asList(backup))).subscribe(record);
        waitFor(() -> got.size() == 1);
        ApiAdapter.Builder.anApiAdapter().withMap(null).withUrl(gone).withBackup(new ArrayList<>(Arrays.asList(backup)))
                .withApi(SDKWrapper.getInstance().getRetrofit().create(ApiHelper.Api.class)).build().post().subscribe(record);
        waitFor(() -> got.size() == 2);
        assertEquals("[ok, ok]", got.toString());
        assertEquals(2, server.received("open/v4/user/getLoginType").size());
    }

    @Test
    public void aSetTimeoutIsTheClientsConnectTimeout() {
        SDKAPI.getIns().setNetTimeout(5, TimeUnit.SECONDS);
        try {
            // 5 seconds become 5000 ms on the client; finally undoes it so later tests keep the
            // default timeout.
            assertEquals(5000, SDKWrapper.getInstance().getRetrofit().client().getConnectTimeout());
        } finally {
            SDKWrapper.getInstance().setTimeout(0, null);
        }
    }

    @Test
    public void smallCallsCheckPermissionsAndJumpToSettingsAndMarket() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        assertFalse(SDKAPI.getIns().checkPermissions(activity, phone, "need phone"));
        ShadowActivity shadow = shadowOf(activity);
        // A missing permission returns false and requests it with request code 98.
        assertEquals(98, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(SDKAPI.getIns().checkPermissions(activity, phone, "need phone"));

        // -9 is never a reported code, so an unchanged value shows that no callback came.
        final AtomicInteger pushCode = new AtomicInteger(-9);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, checkPushPre reports 1.
        shadowOf(nm).setNotificationsEnabled(false);
        SDKAPI.getIns().checkPushPre(code -> pushCode.set(code));
        assertEquals(1, pushCode.get());

        // the settings page reports the notification state when the game comes back
        final AtomicInteger settingCode = new AtomicInteger(-9);
        SDKAPI.getIns().jumpSetting(code -> settingCode.set(code));
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals(-9, settingCode.get());
        shadowOf(nm).setNotificationsEnabled(true);
        // The pending jumpSetting callback fires on resume, reporting 0 now that notifications are
        // on; a second resume leaves it at 0.
        SDKAPI.getIns().onActivityResume(activity);
        assertEquals(0, settingCode.get());
        SDKAPI.getIns().onActivityResume(activity);
        assertEquals(0, settingCode.get());

        SDKAPI.getIns().jumpAppMarket();
        assertEquals("market://details?id=" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void loginListenersGetTheCallbackCodesOnce() {
        final StringBuilder first = new StringBuilder();
        final StringBuilder second = new StringBuilder();
        SDKCallBack.Login one = (code, msg) -> first.append(code).append(msg).append(' ');
        SDKCallBacks.getIns().addLoginListener(one);
        // The same listener is added twice, yet it receives each code only once.
        SDKCallBacks.getIns().addLoginListener(one);
        SDKCallBacks.getIns().addLoginListener((code, msg) -> second.append(code).append(' '));

        // LoginManager's codes: 1 success, 3 single-player, 4 logout, 5 and 6 failures; others pass through
        SDKCallBack.Login listener = SDKCallBacks.getIns().getLoginListener();
        listener.callback(1, "{}");
        listener.callback(3, "");
        SDKCallBacks.getIns().loginCallback(4, "out");
        listener.callback(6, "");
        listener.callback(17, "");
        // Mapping: 1→0 with its message, 3→2, a logout 4→3 with "out", 6→-2, and 17 passes through
        // unchanged.
        assertEquals("0{} 2 3out -2 17 ", first.toString());
        assertEquals("0 2 3 -2 17 ", second.toString());
    }
}
