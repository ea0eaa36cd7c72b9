package com.alritra.gamesdk.log;

import static com.alritra.gamesdk.api.SdkTestBoot.waitFor;
import static org.junit.Assert.assertEquals;

import com.alritra.gamesdk.api.SdkTestBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StubServer;

/** BI log: an enabled report reaches the BI server, a disabled one is not sent. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void enabledReportsReachTheBiServerAndDisabledOnesAreNotSent() throws Exception {
        SdkTestBoot.boot();
        final StubServer server = StubServer.start();
        LogManager log = LogManager.getInstance();
        log.setBiServer(StubServer.ADDRESS + "bi/");
        try {
            server.clear();
            log.setEnable(false);
            log.reportLog("10002", "dropped");
            log.setEnable(true);
            log.reportLog("10001", "1", "new");
            log.reportJsonString("604", "{\"pushType\":\"mipush\"}");
            waitFor(() -> server.received("bi/bilog/report").size() == 2);

            Map<String, String> first = server.received("bi/bilog/report").get(0).params();
            Map<String, String> second = server.received("bi/bilog/report").get(1).params();
            if (!"10001".equals(first.get("id"))) {
                Map<String, String> swap = first;
                first = second;
                second = swap;
            }
            assertEquals("[\"1\",\"new\"]", first.get("data"));
            assertEquals("604", second.get("id"));
            assertEquals("{\"pushType\":\"mipush\"}", second.get("data"));
            Thread.sleep(200);
            assertEquals(2, server.received("bilog/report").size());
        } finally {
            log.refreshApi();
        }
    }
}
