package com.ads.tuyooads.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ads.tuyooads.AdTestSupport;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import server.AdRoutes;
import server.StubServer;

/** The load rules that the ad objects rest on: waterfall order, load timeout, policy status. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    /**
     * Builds one provider entry of a load answer. Provider and slotId go in unescaped, so neither
     * may hold a quote.
     */
    static String slot(String provider, String slotId) {
        return "{\"provider\":\"" + provider + "\",\"name\":\"n\",\"params\":{\"slotId\":\"" + slotId + "\"}}";
    }

    @Test
    public void theWaterfallMovesOnPastFailingProvidersAndLayersThenEndsWithNoFill() {
        Activity activity = AdTestSupport.startAndInit();
        StubServer server = StubServer.start();
        try {
            // an unknown provider, then a slot the network does not fill, then the next layer
            server.route("api/adbox/1.6/load", request -> StubServer.Response.json(request.body.contains("reward-none")
                    ? "{\"layers\":[{\"priority\":1,\"providers\":[" + slot("Pangolin", "") + "]}]}"
                    : "{\"layers\":[{\"priority\":1,\"providers\":[" + slot("NoSuchNetwork", "a") + "," + slot("Pangolin", "")
                    + "]},{\"priority\":2,\"providers\":[" + slot("Pangolin", "third") + "]}]}"));
            AdTestSupport.Calls calls = new AdTestSupport.Calls();
            RewardedVideo video = new RewardedVideo(activity);
            video.setADListener(new RewardedVideosListener() {
                @Override
                public void onRewardedVideoLoadSuccess() {
                }

                @Override
                public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
                    calls.add("loaded " + ad.getSlotId());
                }

                @Override
                public void onRewardedVideoLoadFailure(String error, int code) {
                    calls.add("failed " + code);
                }
            });
            video.loadAd(AdObjectsTest.unit("reward-waterfall"));
            // Waits for the first outcome before the second load, so the two calls land in a fixed
            // order.
            AdTestSupport.waitFor(() -> !calls.list.isEmpty());
            video.loadAd(AdObjectsTest.unit("reward-none"));
            AdTestSupport.waitFor(() -> calls.list.size() == 2);

            // The unknown network and the unfilled slot are passed over and the priority-2 slot
            // "third" loads. reward-none has only the unfilled slot, so its waterfall ends with
            // 100038.
            assertEquals(Arrays.asList("loaded third", "failed 100038"), calls.list);
            // A policy whose waterfall failed goes back to idle, so it can be loaded again.
            assertTrue(StatusManager.getInstance().isPolicyIdIdle("reward-none"));
            // Exactly two 20000017 reports carry reward-waterfall, the same count as the slots it
            // passed over before "third".
            AdTestSupport.waitFor(() -> AdTestSupport.received("api/bilog5/report", "\"event_id\":20000017",
                    "\"policyId\":\"reward-waterfall\"").size() == 2);
        } finally {
            // Registers the regular routes again over this test's load route, even when an
            // assertion above fails.
            AdRoutes.register(server);
        }
    }

    @Test
    public void anAdLoadedWhileTheServerAsksForParallelLoadingIsShown() {
        Activity activity = AdTestSupport.startAndInit();
        StubServer server = StubServer.start();
        try {
            server.route("api/adbox/1.6/load", request -> StubServer.Response.json("{\"loadParallel\":1,\"layers\":"
                    + "[{\"priority\":1,\"providers\":[" + slot("Pangolin", "parallel") + "]}]}"));
            AdTestSupport.Calls calls = new AdTestSupport.Calls();
            // A one-element holder lets the anonymous listener reach its own ad. Showing happens
            // inside the load callback.
            InterstitialAd[] interstitial = {new InterstitialAd(activity)};
            interstitial[0].setADListener(new InterstitialListener() {
                @Override
                public void onInterstitialLoaded() {
                    interstitial[0].showAd();
                }

                @Override
                public void onInterstitialFailed(String errorMsg, int errorCode) {
                    calls.add("failed " + errorCode);
                }

                @Override
                public void onInterstitialShown() {
                    calls.add("interstitial shown");
                }

                @Override
                public void onInterstitialPlaybackError(String errorMsg, int errorCode) {
                    calls.add("interstitial error " + errorCode);
                }
            });
            interstitial[0].loadAd(AdObjectsTest.unit("inter-parallel"));
            // The interstitial must settle before the video loads, or the order asserted below
            // could swap.
            AdTestSupport.waitFor(() -> !calls.list.isEmpty());

            RewardedVideo[] video = {new RewardedVideo(activity)};
            video[0].setADListener(new RewardedVideosListener() {
                @Override
                public void onRewardedVideoLoadSuccess() {
                }

                @Override
                public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
                    video[0].showAd();
                }

                @Override
                public void onRewardedVideoLoadFailure(String error, int code) {
                    calls.add("failed " + code);
                }

                @Override
                public void onRewardedVideoStarted() {
                    calls.add("video started");
                }

                @Override
                public void onRewardedVideoPlaybackError() {
                    calls.add("video error");
                }
            });
            video[0].loadAd(AdObjectsTest.unit("reward-parallel"));
            AdTestSupport.waitFor(() -> calls.list.size() == 2);

            // Only shown and started may appear: no load failure and no playback error under
            // loadParallel.
            assertEquals(Arrays.asList("interstitial shown", "video started"), calls.list);
        } finally {
            AdRoutes.register(server);
        }
    }

    @Test
    public void aNetworkSlowerThanTheLoadTimeoutFailsAndItsLateAnswerIsDropped() {
        // Starts without init, because loadTimeout only comes from the init answer routed just
        // below.
        StubServer server = StubServer.start();
        Activity activity = AdTestSupport.start();
        try {
            server.route("api/adbox/1.6/init", request -> StubServer.Response.json("{\"loadTimeout\":1,\"providers\":["
                    + "{\"provider\":\"Pangolin\",\"params\":{\"appId\":\"ad-slow\"}}]}"));
            assertTrue(AdTestSupport.init(activity, "ad-slow").has("success"));
        } finally {
            // The regular routes come back once init is done; the load itself uses them.
            AdRoutes.register(server);
        }
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        // Filled by the listener with the loaded banner view.
        View[] banner = new View[1];
        BannerView bannerView = new BannerView(activity);
        bannerView.setADListener(AdObjectsTest.bannerListener(calls, banner));
        bannerView.loadAd(AdObjectsTest.unit("banner-slow"));
        // the network answers after its latency on the main looper's clock, which stands still
        AdTestSupport.waitWithoutClock(() -> !calls.list.isEmpty());
        assertEquals(Arrays.asList("failed 100038"), calls.list);

        // Moving the main looper's clock lets the late network answer arrive. It is reported with
        // errCode 100005 but must not reach the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdTestSupport.waitFor(() -> AdTestSupport.received("api/bilog5/report", "\"event_id\":20000017",
                "\"errCode\":\"100005\"", "\"policyId\":\"banner-slow\"").size() == 1);
        // The late answer added nothing: the listener saw only the timeout.
        assertEquals(Arrays.asList("failed 100038"), calls.list);
    }

    @Test
    public void aRepeatedLoadWhileLoadingIsRefusedAndALoadedAdIsHandedBackWithoutARequest() {
        Activity activity = AdTestSupport.startAndInit();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setADListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onInterstitialFailed(String errorMsg, int errorCode) {
                calls.add("failed " + errorCode);
            }
        });
        interstitial.loadAd(AdObjectsTest.unit("inter-twice"));
        // The second load comes while the first is still in flight. It fails at once with 100004,
        // which is why that failure comes before "loaded".
        interstitial.loadAd(AdObjectsTest.unit("inter-twice"));
        AdTestSupport.waitFor(() -> calls.has("loaded"));
        assertTrue(interstitial.canShow());
        // An ad that is already loaded answers loaded again. The single load request counted below
        // shows that no new request went out.
        interstitial.loadAd(AdObjectsTest.unit("inter-twice"));

        assertEquals(Arrays.asList("failed 100004", "loaded", "loaded"), calls.list);
        assertEquals(1, AdTestSupport.received("api/adbox/1.6/load", "\"slotId\":\"inter-twice\"").size());
    }
}
