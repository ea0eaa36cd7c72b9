package com.alritra.gamesdk.push;

import static com.alritra.gamesdk.api.SdkTestBoot.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.SdkTestBoot;
import com.alritra.gamesdk.login.model.LoginResult;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Push: MiPush registration, token report, pass-through messages to the game, arrival and click feedback. */
@RunWith(RobolectricTestRunner.class)
public class TYPushManagerTest {

    @Test
    public void registrationTokenMessagesAndFeedback() throws Exception {
        final Activity activity = SdkTestBoot.boot();
        final StubServer server = StubServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        TYPushManager.initPushService(app);
        // The token stays empty until registration completes.
        waitFor(() -> !TYPushManager.getInstance().getPushToken(app, "mipush").isEmpty());
        final String token = TYPushManager.getInstance().getPushToken(app, "mipush");

        // the token is reported once a user is logged in
        server.clear();
        // The clear above leaves only the report set off by this login, so the count of 1 holds.
        SDKWrapper.getInstance().saveLoginInfo(new LoginResult().parse(
                "{\"result\":{\"code\":0,\"userId\":30001,\"authorCode\":\"auth-1\",\"appId\":\"20437\"}}"));
        waitFor(() -> server.received("open/v3/push/submitPushToken").size() == 1);
        String query = server.received("open/v3/push/submitPushToken").get(0).query;
        assertTrue(query, query.contains("token=" + token) && query.contains("userId=30001") && query.contains("type=mipush"));

        // pass-through messages reach the game's observer
        final List<String> got = new ArrayList<>();
        AlriTra.setPushObserver((alert, id, payload, state) -> got.add(id));
        MiPushClient.pushMessage(app, "{\"messageId\":\"m1\",\"content\":\"hello\"}");
        waitFor(() -> got.size() == 1);
        assertEquals("m1", got.get(0));

        // a message that started the game from a notification reaches the observer set after restart
        activity.setIntent(new Intent().putExtra("alert", "come back").putExtra("payload", "p").putExtra("typushid", "m2"));
        // onActivityRestart reads alert, payload and typushid from the launch intent. The message
        // is held until an observer is set, and it then arrives with state 3.
        SDKAPI.getIns().onActivityRestart(activity);
        AlriTra.setPushObserver((alert, id, payload, state) -> got.add(alert + "/" + id + "/" + payload + "/" + state));
        assertEquals("come back/m2/p/3", got.get(1));

        // arrival and click send their feedback
        MiPushClient.pushMessage(app, "{\"messageId\":\"m3\",\"kind\":\"arrived\"}");
        MiPushClient.pushMessage(app, "{\"messageId\":\"m3\",\"kind\":\"clicked\"}");
        // 602 is awaited as the later report. 600 and the URL-encoded id list ["m3"] are then
        // checked in the same log.
        waitFor(() -> server.received("bilog/report").toString().contains("id=602"));
        String reports = server.received("bilog/report").toString();
        assertTrue(reports, reports.contains("id=600") && reports.contains("data=%5B%22m3%22%5D"));
        // Arrival and click send feedback only and never reach the observer.
        assertFalse(got.contains("m3"));
        // Logs out so later tests start without a user.
        SDKWrapper.getInstance().clearLoginInfo();
    }
}
