package com.alritra.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alritra.component.device.DeviceInfo;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.MessageCallback;
import com.alritra.survey.base.ZeusApi;
import com.alritra.survey.base.ZeusCommonData;
import com.alritra.survey.base.ZeusConfigOptions;
import com.alritra.survey.base.ZeusLoginData;
import com.alritra.survey.bean.CommonBean;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.survey.SurveyManager;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.MqttPushServer;
import server.StubServer;

/**
 * The survey SDK's jobs through SurveyAPI, the way SurveyManagerHall37 calls it, against the
 * stand-in server and its MQTT peer. The SDK's state is process-wide, so the tests run in order on
 * one connection; the disconnection command comes last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurveyAPITest {

    /**
     * ADULT_ID is the identity surveyed first and the old identity in reSurvey; OTHER_ID is the
     * new one.
     */
    private static final String ADULT_ID = "11010519491231002X";
    private static final String OTHER_ID = "110105200001011238";
    /**
     * Static, so the SDK is set up once for the class while JUnit makes a new instance per test.
     */
    private static boolean initialized;
    /**
     * One service for every test, so the process-wide SDK keeps binding to the same service.
     */
    private static MqttService service;

    private final StubServer server = StubServer.start();
    private final SurveyAPI api = SurveyAPI.getInstance();

    @Before
    public void initOnce() {
        // Runs before the initialized check, so each test's application gets the binding.
        hostMqttService(RuntimeEnvironment.getApplication());
        if (initialized) {
            return;
        }
        initialized = true;
        if (InappmessagingManager.getInstance().isConnected()) {
            // Another test's app is connected: the service's disconnection command ends that.
            MqttPushServer.get().publish("system://local/disconnection", "{}");
            awaitDisconnected();
        }
        // The servers are set before init, so the first requests of init already go to them.
        SurveySdkManager.getInstance().setHttpServer(StubServer.ADDRESS);
        SurveySdkManager.getInstance().setBiLogServer(StubServer.ADDRESS);
        SurveySdkManager.getInstance().setTcpServer(MqttPushServer.ADDRESS);
        // Cleared before init, so the device report awaited below is this init's.
        server.clear();
        api.init(RuntimeEnvironment.getApplication(), new CommonBean.Builder().withCloudId(1).withGameId(9999).withNamespace("1").build(), true);
        api.setClientId("Android_5.0_test");
        await(() -> !server.received("init_by_deviceid").isEmpty());
    }

    @Test
    public void a_initConnectsReportsTheDeviceAndAnswersPing() throws Exception {
        assertTrue(InappmessagingManager.getInstance().isConnected());
        // The first report since the clear in initOnce.
        JSONObject device = new JSONObject(server.received("init_by_deviceid").get(0).body);
        assertEquals(DeviceInfo.getInstance().getDeviceId(), device.getString("DeviceId"));
        assertEquals("9999", device.getString("GameId"));
        // The SDK's BI log has the init and the connection.
        await(() -> server.received("api/bilog5/text").stream().anyMatch(r -> r.body.contains("\"event_id\":6004")));
        // The peer pings on connect; the SDK answers with pong.
        await(() -> !server.received("system://local/pong").isEmpty());
    }

    @Test
    public void b_setUserInfoLogsInOverMqttAndTheStatusPushReachesTheListener() throws Exception {
        AtomicReference<String> changed = listen();
        api.setUserInfo(user(1001, "token-1001"));
        // awaitOne matches the user id anywhere in the payload.
        JSONObject login = new JSONObject(awaitOne("login_by_user_id", "1001").body);
        assertEquals("token-1001", login.getString("JwtToken"));
        assertEquals("Android_5.0_test", login.getString("ClientId"));
        await(() -> changed.get() != null);
        // The first status push after login says the user is not verified.
        assertFalse(new JSONObject(changed.get()).getBoolean("verified"));
        // the BI log of the login (received, sent over MQTT, answered) does not carry the user's token
        await(() -> server.received("api/bilog5/text").stream().anyMatch(r -> r.body.contains("\"event_id\":6124")));
        assertFalse(server.received("api/bilog5/text").stream()
                .anyMatch(r -> r.body.matches(".*\"event_id\":612[234],.*") && r.body.contains("token-1001")));
    }

    @Test
    public void c_surveyPostsTheIdentityAndTheCallbackSeesTheAnswer() throws Exception {
        // Cleared so that get(0) below is this survey's post.
        server.clear();
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        api.survey(new SurveyBean.Builder().withCitizenId(ADULT_ID).withCitizenName("张三").build(), survey(ok, fail));
        await(() -> ok.get() != null || fail.get() != null);
        assertNull(fail.get());
        assertEquals(0, new JSONObject(ok.get()).getInt("code"));
        StubServer.Request post = server.received("user/authentication.json").get(0);
        assertEquals(ADULT_ID, post.params().get("citizen_id"));
        assertEquals("1001", post.params().get("user_id"));
        assertEquals("token-1001", post.params().get("token"));
    }

    @Test
    public void c_surveyFailsOnABadIdentityAndOnAServerError() throws Exception {
        // An empty id and a malformed one both fail with code 301.
        for (String id : new String[]{"", "110105194912310021"}) {
            AtomicReference<String> ok = new AtomicReference<>();
            AtomicReference<String> fail = new AtomicReference<>();
            api.survey(new SurveyBean.Builder().withCitizenId(id).withCitizenName("李四").build(), survey(ok, fail));
            await(() -> ok.get() != null || fail.get() != null);
            assertNull(ok.get());
            assertEquals(301, new JSONObject(fail.get()).getInt("code"));
        }
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        // Every request is answered with 500; the finally block resets this so the following
        // tests, which share the server, are not failed.
        server.failWith(500);
        try {
            api.survey(new SurveyBean.Builder().withCitizenId(OTHER_ID).withCitizenName("李四").build(), survey(ok, fail));
            await(() -> ok.get() != null || fail.get() != null);
        } finally {
            server.failWith(0);
        }
        assertNull(ok.get());
        // The failure text carries the HTTP status.
        assertTrue(fail.get(), fail.get().contains("500"));
    }

    @Test
    public void d_reSurveyPostsTheOldAndNewIdentity() throws Exception {
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        // The old identity is the one surveyed in c_, the new one OTHER_ID.
        api.reSurvey(new ReSurveyBean.Builder().withCitizenId(OTHER_ID).withCitizenName("王五")
                .withOldCitizenId(ADULT_ID).withOldCitizenName("张三").build(), new SdkCallback.ReSurvey() {
            @Override
            public void onFail(String error) {
                fail.set(error);
            }

            @Override
            public void onSuccess(String data) {
                ok.set(data);
            }
        });
        await(() -> ok.get() != null || fail.get() != null);
        assertNull(fail.get());
        assertEquals(0, new JSONObject(ok.get()).getInt("code"));
        assertEquals("张三", server.received("authentication/update.json").get(0).params().get("old_citizen_name"));
    }

    @Test
    public void e_getSurveyInfoAsksForARefreshWhenNothingIsCached() throws Exception {
        // With the cache empty, getSurveyInfo answers "" at once and publishes a refresh.
        SurveyManager.getInstance().clearSurveyCache();
        server.clear();
        assertEquals("", api.getSurveyInfo());
        // The refresh is for user 1001, logged in by b_.
        assertEquals("1001", new JSONObject(awaitOne("anti-addiction://modulus/refresh", "").body).getString("UserId"));
        await(() -> !api.getSurveyInfo().isEmpty());
        assertTrue(new JSONObject(api.getSurveyInfo()).getBoolean("verified"));
    }

    @Test
    public void f_pushReachesTheListenerAndIsCachedWithoutOne() {
        AtomicReference<String> changed = listen();
        MqttPushServer.get().publish("anti-addiction://modulus/push", "{\"verified\":true,\"is_limited\":true}");
        await(() -> changed.get() != null);
        assertEquals("{\"verified\":true,\"is_limited\":true}", changed.get());

        // Without a listener, the push is only cached, where getSurveyInfo finds it.
        api.setSurveyInfoChangedListener(null);
        MqttPushServer.get().publish("anti-addiction://modulus/push", "{\"verified\":false}");
        await(() -> api.getSurveyInfo().equals("{\"verified\":false}"));
    }

    @Test
    public void f_unverifiedInfoIsRefreshedAMinuteAfterTheLastRefreshWhenReadMoreOften() {
        SurveyManager manager = SurveyManager.getInstance();
        // Unverified, so reads may ask for a refresh once enough time has passed.
        manager.setSurveyInfo("{\"verified\":false}");
        // the last refresh was 40 s ago: no refresh now
        ReflectionHelpers.setField(manager, "lastMillionSeconds", System.currentTimeMillis() - 40000);
        api.getSurveyInfo();
        // 30 s later it is 70 s since that refresh
        ReflectionHelpers.setField(manager, "lastMillionSeconds", ReflectionHelpers.<Long>getField(manager, "lastMillionSeconds") - 30000);
        server.clear();
        api.getSurveyInfo();
        awaitOne("anti-addiction://modulus/refresh", "");
    }

    @Test
    public void g_reconnectCommandDisconnectsAndConnectsAfterTheDelay() {
        // Counted first, so a new connection's report is told apart from earlier ones.
        int connects = server.received("init_by_deviceid").size();
        MqttPushServer.get().publish("system://local/reconnect", "{\"DelayTime\":2}");
        awaitDisconnected();
        // Advances the main looper's clock by the 2 s of DelayTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> InappmessagingManager.getInstance().isConnected() && server.received("init_by_deviceid").size() > connects);
    }

    @Test
    public void h_setUserInfoWhileNotConnectedIsSentOnceConnected() {
        // The 600 s delay is not idled through here, so the connection seen below comes with
        // setUserInfo.
        MqttPushServer.get().publish("system://local/reconnect", "{\"DelayTime\":600}");
        awaitDisconnected();
        api.setUserInfo(user(1002, "token-1002"));
        awaitOne("login_by_user_id", "1002");
        assertTrue(InappmessagingManager.getInstance().isConnected());
    }

    @Test
    public void y_zeusApiInitsAndHandsOnClientIdLoginAndDebug() throws Exception {
        ZeusConfigOptions options = new ZeusConfigOptions();
        options.enableSurvey(true);
        options.setZeusCommonData(new ZeusCommonData.Builder().withCloudId(2).withGameId(20437).withNamespace("zeus").build());
        // ZeusApi drives the same SDK: its client id, login and debug flag are read back through
        // SurveyAPI and SurveySdkManager below.
        ZeusApi.getInstance().sharedInstance(RuntimeEnvironment.getApplication(), options, false);
        ZeusApi.getInstance().setClientId("Android_5.0_zeus");
        ZeusLoginData login = new ZeusLoginData();
        login.setUserId(1003);
        login.setJwtToken("token-1003");
        ZeusApi.getInstance().setZeusLoginData(login);
        JSONObject sent = new JSONObject(awaitOne("login_by_user_id", "1003").body);
        assertEquals("zeus", sent.getString("Namespace"));
        assertEquals("Android_5.0_zeus", sent.getString("ClientId"));
        ZeusApi.getInstance().setDebug(true);
        assertTrue(SurveySdkManager.getInstance().isDebug());
        api.setDebug(false);
        assertFalse(SurveySdkManager.getInstance().isDebug());
        server.clear();
        // The refresh is for user 1003, the last login, which was made through ZeusApi.
        api.refreshSurveyInfo();
        assertEquals("1003", new JSONObject(awaitOne("anti-addiction://modulus/refresh", "").body).getString("UserId"));
    }

    @Test
    public void z_disconnectionCommandClosesTheConnectionAndARequestThenFailsOnce() {
        MqttPushServer.get().publish("system://local/disconnection", "{}");
        // The peer sees no client left.
        await(() -> MqttPushServer.get().connected() == 0);
        assertFalse(InappmessagingManager.getInstance().isConnected());

        // not sent, so it fails at once and not again when its time is up
        AtomicInteger failures = new AtomicInteger();
        InappmessagingManager.getInstance().Request("anti-addiction://modulus/refresh", new byte[0], 100, new MessageCallback() {
            @Override
            public void messageArrived(String topicName, MqttMessage message) {
            }

            @Override
            public void messageFailure(Throwable cause) {
                failures.incrementAndGet();
            }
        });
        // Waits 2 s, well past the request's time limit of 100, so a second failure would be
        // counted.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, failures.get());
    }

    /** Robolectric plays the OS here: it binds MqttAndroidClient to the declared MqttService. */
    public static void hostMqttService(Application app) {
        // Created once and reused, so every test binds the same service.
        if (service == null) {
            service = Robolectric.setupService(MqttService.class);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    private AtomicReference<String> listen() {
        AtomicReference<String> changed = new AtomicReference<>();
        api.setSurveyInfoChangedListener(new SdkCallback.SurveyInfoChanged() {
            @Override
            public void onSuccess(String data) {
                changed.set(data);
            }
        });
        return changed;
    }

    private static UserInfoBean user(int id, String token) {
        UserInfoBean user = new UserInfoBean();
        user.setUserId(id);
        user.setToken(token);
        return user;
    }

    private static SdkCallback.Survey survey(AtomicReference<String> ok, AtomicReference<String> fail) {
        return new SdkCallback.Survey() {
            @Override
            public void onFail(String error) {
                fail.set(error);
            }

            @Override
            public void onSuccess(String data) {
                ok.set(data);
            }
        };
    }

    /** The first publish on this topic whose payload holds the text. */
    private StubServer.Request awaitOne(String topic, String text) {
        // The first match in the order the requests were received.
        AtomicReference<StubServer.Request> found = new AtomicReference<>();
        await(() -> {
            List<StubServer.Request> list = server.received(topic);
            for (StubServer.Request r : list) {
                if (r.body.contains(text)) {
                    found.set(r);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Waits until the peer has seen the client go, and lets the old connection's last callbacks
     * arrive: a new client shares its handle and would take them for its own.
     */
    private static void awaitDisconnected() {
        await(() -> !InappmessagingManager.getInstance().isConnected() && MqttPushServer.get().connected() == 0);
        // An extra 500 ms for the old connection's last callbacks.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so posted callbacks run; the final
     * assert fails the test on timeout. On interrupt it stops waiting and the assert decides.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
