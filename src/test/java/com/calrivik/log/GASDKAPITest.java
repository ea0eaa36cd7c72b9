package com.calrivik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.logapi.IGASDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.StubServer;

/**
 * The GA SDK's events, built as the game and the inner SDK build them, sent to the server's
 * ga/collect route and held in the local queue until sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GASDKAPITest {

    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Reset here and in tearDown, so no test inherits a failing server.
        server.failWith(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.failWith(0);
    }

    private IGASDK gameSdk() {
        // as GameActivity builds it
        return GASDKFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(app)
                .withBaseUrl(BaseUrl.INTERNAL)
                .withProjectId("1")
                .withClientId("client-1")
                .withGameId("6")
                .withCommonParams("sdk_common_propertiesk1", "commonPropertiesv1")
                .build());
    }

    @Test
    public void trackedEventReachesTheCollectorWithTheUserIdAndLeavesTheQueue() throws Exception {
        IGASDK sdk = gameSdk();
        sdk.setUserId("42");
        sdk.track("game_start", ParamsBuilder.newInstance().append(Collections.singletonMap("level", "3")));

        JSONObject event = awaitEvent("game_start");
        assertEquals("track", event.getString("type"));
        assertEquals("42", event.getString("user_id"));
        assertEquals("1", event.getString("project_id"));
        assertEquals("client-1", event.getString("client_id"));
        assertEquals("JAVA", event.getJSONObject("lib").getString("lib_type"));
        JSONObject properties = event.getJSONObject("properties");
        // The game's parameter "level" arrives as "proj_level"; the common property and game_id
        // keep their names.
        assertEquals("3", properties.getString("proj_level"));
        assertEquals("commonPropertiesv1", properties.getString("sdk_common_propertiesk1"));
        assertEquals("6", properties.getString("game_id"));
        // A sent event leaves the local queue.
        assertTrue(awaitEmptyQueue());
    }

    @Test
    public void eventIsKeptWhileTheCollectorFailsAndSentLaterButDeleteAllDropsTheQueue() throws Exception {
        IGASDK sdk = gameSdk();
        server.failWith(500);
        sdk.track("kept_event", ParamsBuilder.newInstance());
        // The server records requests it fails, so this shows a send was tried while the event
        // stayed queued.
        awaitEvent("kept_event");
        assertFalse(DbAdapter.getInstance(app, app.getPackageName()).getEvents(100).isEmpty());
        server.failWith(0);
        // Cleared so kept_event is found below only if it is sent again.
        server.clear();
        sdk.track("next_event", ParamsBuilder.newInstance());
        assertNotNull(awaitEvent("kept_event"));
        assertNotNull(awaitEvent("next_event"));
        assertTrue(awaitEmptyQueue());

        server.failWith(500);
        sdk.track("dropped_event", ParamsBuilder.newInstance());
        awaitEvent("dropped_event");
        // Dropped while the server still fails, so it is never sent successfully.
        sdk.deleteAll();
        server.failWith(0);
        // Cleared so dropped_event's failed posts are not found by findEvent below.
        server.clear();
        sdk.track("after_delete", ParamsBuilder.newInstance());
        awaitEvent("after_delete");
        assertNull(findEvent("dropped_event"));
    }

    @Test
    public void sdkInstanceKeepsItsOwnIdsAndSendsEachEventKind() throws Exception {
        IGASDK game = gameSdk();
        IGASDK inner = GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder()
                .withBaseUrl(BaseUrl.INTERNAL)
                .withContext(app)
                .withClientId("sdk-client")
                .withGameId("30437")
                .withProjectId("30437")
                .build());
        // The inner factory keeps its own instance per project id, apart from GASDKFactory's.
        assertSame(inner, GASDK2InnerFactory.getGASDK("30437"));
        assertNotSame(inner, GASDKFactory.getGASDK("30437"));
        assertNotSame(inner, game);

        inner.track(EventType.LOGIN, "sdk_c_login", ParamsBuilder.newInstance().append("sdk_x", "1"));
        inner.track(EventType.PAY, "sdk_c_pay", ParamsBuilder.newInstance());
        inner.track(EventType.PROFILE, "sdk_c_profile", ParamsBuilder.newInstance().append("nick", "n"));
        JSONObject login = awaitEvent("sdk_c_login");
        assertEquals("login", login.getString("type"));
        assertEquals("30437", login.getString("project_id"));
        assertEquals("sdk-client", login.getString("client_id"));
        // Here the parameter keeps its name, with no "proj_" prefix.
        assertEquals("1", login.getJSONObject("properties").getString("sdk_x"));
        assertEquals("pay", awaitEvent("sdk_c_pay").getString("type"));
        JSONObject profile = awaitEvent("sdk_c_profile");
        assertEquals("profile", profile.getString("type"));
        assertEquals("n", profile.getJSONObject("properties").getString("nick"));
        assertEquals(BaseUrl.INTERNAL.getBaseUrl(), profile.getJSONObject("properties").getString("ga_ppt_url"));
    }

    private JSONObject findEvent(String name) throws Exception {
        for (StubServer.Request request : server.received("ga/collect")) {
            // Each post body is a JSON array of events.
            JSONArray events = new JSONArray(request.body);
            for (int i = 0; i < events.length(); i++) {
                if (name.equals(events.getJSONObject(i).optString("event"))) {
                    return events.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONObject awaitEvent(String name) throws Exception {
        // Waits up to 30 s without idling the main looper, so the SDK has to send without it.
        long end = System.currentTimeMillis() + 30000;
        JSONObject event;
        while ((event = findEvent(name)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("collector never got " + name, event);
        return event;
    }

    private boolean awaitEmptyQueue() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Reading one event is enough to tell whether the queue is empty.
        while (!DbAdapter.getInstance(app, app.getPackageName()).getEvents(1).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                // Returns false on timeout; the callers assert on it.
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
