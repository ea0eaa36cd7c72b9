package com.ads.tuyooads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.AdRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TYAdSdkTest {

    @Test
    public void initFetchesTheConfigAndInitialisesTheNetworkItNames() {
        Activity activity = AdTestSupport.start();
        AdTestSupport.Calls calls = AdTestSupport.init(activity, "ad-init");

        // The order is asserted: splash success must come before success.
        assertEquals(Arrays.asList("splash success", "success"), calls.list);
        // get(0) needs at least one init request carrying this adid.
        StubServer.Request request = AdTestSupport.received("api/adbox/1.6/init", "adid=ad-init").get(0);
        assertTrue(request.query, request.query.contains("bundleId=com.mahjong.danji.mi.mi"));
        assertTrue(AdSdks.get().getSDK(AlriTraChannel.CHUANSANJIA.getChannel()) instanceof com.ads.tuyooads.thirdSDK.PangolinSDK);
        assertTrue(ThirdSDKManager.getInstance().isInitSuccess());
        assertEquals(10000, ThirdSDKManager.getInstance().getLoadTimeout());
        assertEquals("CN", ThirdSDKManager.getInstance().getCountry());
        assertEquals("1.6.4", TYAdSdk.getInstance().getVersion());
    }

    @Test
    public void initFailsWhenTheServerNamesNoKnownProviderOrFails() {
        StubServer server = StubServer.start();
        try {
            // This route replaces the init answer with one naming only an unknown provider.
            server.route("api/adbox/1.6/init", request -> StubServer.Response.json(
                    "{\"providers\":[{\"provider\":\"NoSuchNetwork\",\"params\":{\"appId\":\"1\"}}]}"));
            assertEquals(Arrays.asList("failed"), AdTestSupport.init(AdTestSupport.start(), "ad-unknown").list);

            // The standard routes are restored first, so the next failure comes from the 500
            // answers alone.
            AdRoutes.register(server);
            server.failWith(500);
            Activity activity = AdTestSupport.start();
            assertEquals(Arrays.asList("failed"), AdTestSupport.init(activity, "ad-down").list);
            // A failed init leaves the manager not initialised.
            assertFalse(ThirdSDKManager.getInstance().isInitSuccess());

            // a later init, with the server back, fetches the config again
            server.failWith(0);
            // The same activity is used again, so a failed init must not stop a later one.
            assertTrue(AdTestSupport.init(activity, "ad-up").has("success"));
        } finally {
            // Restores normal answers and routes even when an assertion fails, for the tests that
            // run after.
            server.failWith(0);
            AdRoutes.register(server);
        }
    }

    @Test
    public void activitiesRunWhenTheManifestNamesNoLaunchActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // First case: the meta-data bundle exists but lacks the key.
        info.metaData.remove("GAME_LAUNCH_ACTIVITY");
        TYAdSdk.getInstance().onAttachBaseContext(app, app);
        // Runs the whole lifecycle so every activity callback of the SDK is reached.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();

        // Second case: there is no meta-data bundle at all.
        info.metaData = null;
        TYAdSdk.getInstance().onAttachBaseContext(app, app);
    }
}
