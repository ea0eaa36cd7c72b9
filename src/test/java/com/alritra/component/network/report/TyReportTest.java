package com.alritra.component.network.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TyReportTest {

    @Test
    public void reportPostsTheEventAndTheWaitingCacheFilesThenDeletesThem() throws Exception {
        StubServer server = StubServer.start();
        // 0 turns failing off. The server is shared, so a failure mode left by another test is
        // cleared first.
        server.failWith(0);
        server.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The collector address and the ids checked at the end come from this config.
        TyReport.setReportConfig(ReportConfig.Builder.Builder().withBIServer(StubServer.ADDRESS)
                .withCloudId("37").withGameId("6").withUserId("1001").withClientId("client-1").build());
        TyReport report = TyReport.newInstance(app);

        // a log left waiting in cacheDir/logCache/ (the path of the context TyReport was first made with)
        Field rootPath = TyReport.class.getDeclaredField("rootPath");
        rootPath.setAccessible(true);
        File dir = new File((String) rootPath.get(report));
        dir.mkdirs();
        File waiting = new File(dir, "waiting.log");
        try (FileWriter writer = new FileWriter(waiting)) {
            writer.write("{\"event_id\":99,\"waiting\":true}");
        }

        // while the collector fails, the waiting log is posted and its file kept for the next report
        server.failWith(500);
        // Two posts are expected: the event itself and the waiting log.
        report.reprot("10000", new JSONObject());
        long end = System.currentTimeMillis() + 30000;
        while (server.received("api/bilog5/report").size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, server.received("api/bilog5/report").size());
        // Its post failed, so the file stays.
        assertTrue(waiting.exists());
        // the failures reach the report before the collector is back
        Field pending = TyReport.class.getDeclaredField("deleteList");
        pending.setAccessible(true);
        // Waits until deleteList is empty before the collector recovers, so late results of the
        // failed round cannot mix with the next round.
        while (!((Map<?, ?>) pending.get(report)).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.failWith(0);
        // From here on the received list holds only the second round.
        server.clear();

        report.reprot("10001", new JSONObject().put("ad_type", "banner"));

        end = System.currentTimeMillis() + 30000;
        // Waits for both posts and for the file's deletion, which comes after its successful post.
        while ((server.received("api/bilog5/report").size() < 2 || waiting.exists()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<StubServer.Request> posts = server.received("api/bilog5/report");
        assertEquals(2, posts.size());
        JSONObject event = null;
        boolean waitingSent = false;
        for (StubServer.Request post : posts) {
            JSONObject body = new JSONObject(post.body);
            // Posts may arrive in either order, so the waiting log is found by flag across all of
            // them.
            waitingSent |= body.optBoolean("waiting");
            if (body.optInt("event_id") == 10001) {
                event = body;
            }
            // Every post, the waiting log included, carries the ty_domain header.
            assertEquals("ty_report", post.headers.get("ty_domain"));
        }
        assertTrue(waitingSent);
        assertEquals("banner", event.getJSONObject("event_params").getString("ad_type"));
        assertEquals(37, event.getInt("cloud_id"));
        assertEquals(1001, event.getLong("user_id"));
        assertFalse(waiting.exists());
    }
}
