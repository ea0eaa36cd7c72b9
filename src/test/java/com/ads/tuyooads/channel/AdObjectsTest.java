package com.ads.tuyooads.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.AdTestSupport;
import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.nativeFeed.NativeFeed;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.channel.splash.SplashView;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.AdTypeEntity;
import com.mahjong.danji.mi.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The public ad objects, used as the app uses them, against the stand-in network and server. */
@RunWith(RobolectricTestRunner.class)
public class AdObjectsTest {

    /**
     * Only the unit id varies; every ad in these tests is horizontal.
     */
    static AdConfig unit(String unitId) {
        return new AdConfig.Builder().withUnitId(unitId).withOrientation(AdConfig.Orientation.HORIZONTAL).build();
    }

    /**
     * loaded is a one-element array so that the anonymous listener can hand the view back.
     */
    static BannerListener bannerListener(final AdTestSupport.Calls calls, final View[] loaded) {
        return new BannerListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                loaded[0] = bannerView;
                calls.add("loaded");
            }

            @Override
            public void onBannerFailed(String errorMsg, int errorCode) {
                calls.add("failed " + errorCode);
            }

            @Override
            public void onBannerClicked() {
                calls.add("clicked");
            }
        };
    }

    @Test
    public void bannerLoadsAViewTheAppShowsAndHides() {
        // Each test restarts the SDK with fresh singletons and a successful init.
        Activity activity = AdTestSupport.startAndInit();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        View[] banner = new View[1];
        BannerView bannerView = new BannerView(activity);
        bannerView.setADListener(bannerListener(calls, banner));
        bannerView.loadAd(unit("banner-1"));
        AdTestSupport.waitFor(() -> calls.has("loaded"));

        ViewGroup layout = activity.findViewById(android.R.id.content);
        // The banner must be attached to the content view before R.id.ads_banner can be found and
        // clicked.
        layout.addView(banner[0]);
        activity.findViewById(R.id.ads_banner).performClick();
        layout.removeView(banner[0]);
        assertNull(activity.findViewById(R.id.ads_banner));
        // Exactly one load request is made for this slot, so the click triggers no reload.
        assertEquals(1, AdTestSupport.received("api/adbox/1.6/load", "\"slotId\":\"banner-1\"").size());

        // A policy that the server has no layers for fails.
        bannerView.loadAd(unit(""));
        AdTestSupport.waitFor(() -> calls.list.size() == 3);
        assertEquals(Arrays.asList("loaded", "clicked", "failed 100025"), calls.list);
    }

    @Test
    public void rewardedVideoPlaysRewardsClosesAndIsCounted() {
        Activity activity = AdTestSupport.startAndInit();
        // Counts may already exist for this network, so the test works from the earlier value,
        // taking null as 0.
        AdTypeEntity before = AdboxManager.getInstance().getAdCache().get(AlriTraChannel.CHUANSANJIA.getChannel());
        int played = before == null ? 0 : before.getReward();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        // An array lets the listener call showAd on the same video it belongs to.
        RewardedVideo[] video = {new RewardedVideo(activity)};
        video[0].setADListener(new RewardedVideosListener() {
            @Override
            public void onRewardedVideoLoadSuccess() {
                calls.add("loaded");
            }

            // Only this overload shows the ad. The no-argument one only records "loaded".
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
                calls.add("started");
            }

            @Override
            public void onRewardedVideoCompleted(String rewardKey) {
                calls.add("rewarded");
            }

            @Override
            public void onRewardedVideoClosed() {
                calls.add("closed");
            }
        });
        // The "coin" entry must appear in the reward request checked below.
        video[0].setExtraRewardInfo(Collections.singletonMap("coin", "5"));
        video[0].loadAd(unit("reward-1"));
        AdTestSupport.waitFor(() -> calls.has("rewarded"));
        // The close button exists only while the full-screen ad is shown.
        activity.findViewById(R.id.ads_close).performClick();
        // the reward is confirmed to the server after the close
        AdTestSupport.waitFor(() -> !AdTestSupport.received("api/adbox/1.6/reward", "\"userId\":\"10001\"",
                "\"adid\":\"ad-app\"", "coin").isEmpty());

        assertEquals(Arrays.asList("loaded", "started", "rewarded", "closed"), calls.list);
        assertNull(activity.findViewById(R.id.ads_fullscreen));
        // One play adds exactly one to the reward count.
        assertEquals(played + 1, AdboxManager.getInstance().getAdCache().get(AlriTraChannel.CHUANSANJIA.getChannel()).getReward());
        assertTrue(StatusManager.getInstance().isPolicyIdIdle("reward-1"));
    }

    @Test
    public void interstitialShowsWhenLoadedAndCloses() {
        Activity activity = AdTestSupport.startAndInit();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        InterstitialAd[] interstitial = {new InterstitialAd(activity)};
        interstitial[0].setADListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                calls.add("loaded");
                // The ad is shown from within the loaded callback.
                interstitial[0].showAd();
            }

            @Override
            public void onInterstitialFailed(String errorMsg, int errorCode) {
                calls.add("failed " + errorCode);
            }

            @Override
            public void onInterstitialShown() {
                calls.add("shown");
            }

            @Override
            public void onInterstitialPlaybackError(String errorMsg, int errorCode) {
                calls.add("error " + errorCode);
            }

            @Override
            public void onInterstitialClosed() {
                calls.add("closed");
            }
        });
        interstitial[0].loadAd(unit("inter-1"));
        // Waits for two calls, loaded and shown. A failure also ends the wait, and the list
        // assertion then reports it.
        AdTestSupport.waitFor(() -> calls.list.size() >= 2);
        activity.findViewById(R.id.ads_close).performClick();

        assertEquals(Arrays.asList("loaded", "shown", "closed"), calls.list);
        // After closing, the same ad cannot be shown again.
        assertFalse(interstitial[0].canShow());
    }

    @Test
    public void splashShowsFromTheInitAnswersSplashBlock() {
        Activity activity = AdTestSupport.startAndInit();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        SplashView splash = new SplashView(activity);
        splash.setADListener(new SplashListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdTimeOver() {
                calls.add("time over");
            }

            @Override
            public void onAdDismiss() {
                calls.add("dismiss");
            }

            @Override
            public void onError(String error, int code) {
                calls.add("error " + code);
            }
        });
        splash.loadAd(unit("splash-1"));
        AdTestSupport.waitFor(() -> calls.has("show"));
        assertTrue(activity.findViewById(R.id.ads_fullscreen).isShown());
        // waitFor moves the looper clock, which lets the splash countdown run out. The expected
        // order is show, time over, then dismiss.
        AdTestSupport.waitFor(() -> calls.has("dismiss"));

        assertEquals(Arrays.asList("show", "time over", "dismiss"), calls.list);
        assertNull(activity.findViewById(R.id.ads_fullscreen));
        assertTrue(StatusManager.getInstance().isPolicyIdIdle("splash-1"));
    }

    @Test
    public void nativeFeedLoadsAViewThatClicksAndCloses() {
        Activity activity = AdTestSupport.startAndInit();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        View[] feed = new View[1];
        NativeFeed nativeFeed = new NativeFeed(activity);
        nativeFeed.setADListener(new NativeFeedListener() {
            @Override
            public void onNativeFeedLoadSuccess(View nativeView) {
                feed[0] = nativeView;
                calls.add("loaded");
            }

            @Override
            public void onNativeFeedLoadFailed(String errorMsg, int errorCode) {
                calls.add("failed " + errorCode);
            }

            @Override
            public void onNativeFeedClicked() {
                calls.add("clicked");
            }

            @Override
            public void onNativeFeedClosed() {
                calls.add("closed");
            }
        });
        nativeFeed.loadAd(unit("feed-1"));
        // The feed view must be attached to content before its child views can be found.
        AdTestSupport.waitFor(() -> calls.has("loaded"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(feed[0]);
        // Clicks first, then closes, to match the asserted order.
        activity.findViewById(R.id.ads_native).performClick();
        activity.findViewById(R.id.ads_close).performClick();

        assertEquals(Arrays.asList("loaded", "clicked", "closed"), calls.list);
        assertNull(activity.findViewById(R.id.ads_native));
    }

    @Test
    public void eachAdStepReportsToTheBiServer() {
        Activity activity = AdTestSupport.startAndInit();
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        View[] banner = new View[1];
        BannerView bannerView = new BannerView(activity);
        bannerView.setADListener(bannerListener(calls, banner));
        bannerView.loadAd(unit("banner-bi"));
        AdTestSupport.waitFor(() -> calls.has("loaded"));
        // The click goes to the returned view itself, not to its ads_banner child.
        banner[0].performClick();

        // slot config asked and answered, load started and succeeded, click
        for (String event : new String[]{"20000010", "20000012", "20000015", "20000016", "20000018", "20000031"}) {
            // Each event id is awaited on its own. Every report must carry the policy, the adid
            // and game_id 6, sent as a number although the config gave "6".
            AdTestSupport.waitFor(() -> !AdTestSupport.received("api/bilog5/report", "\"event_id\":" + event,
                    "\"policyId\":\"banner-bi\"", "\"adid\":\"ad-app\"", "\"game_id\":6").isEmpty());
        }
        // The successful-load report also names the provider, and carries user_id as the number
        // 10001 although setUserId was given a string.
        AdTestSupport.waitFor(() -> !AdTestSupport.received("api/bilog5/report", "\"event_id\":20000016",
                "\"provider\":\"Pangolin\"", "\"user_id\":10001").isEmpty());
    }
}
