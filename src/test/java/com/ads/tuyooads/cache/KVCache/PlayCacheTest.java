package com.ads.tuyooads.cache.KVCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ads.tuyooads.AdTestSupport;
import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.model.AdTypeEntity;
import com.ads.tuyooads.networks.EasyHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Play counts per network and day, as the load request reports them, and BoxCache expiry. */
@RunWith(RobolectricTestRunner.class)
public class PlayCacheTest {

    @Test
    public void playsAreCountedPerNetworkAndTypeForTodayAndReachTheLoadRequest() {
        AdTestSupport.startAndInit();
        PlayCache cache = AdboxManager.getInstance().getAdCache();
        cache.addCount("gdt", PlayCache.AdType.REWARD);
        cache.addCount("gdt", PlayCache.AdType.REWARD);
        cache.addCount("gdt", PlayCache.AdType.BANNER);
        AdTypeEntity counts = cache.get("gdt");
        assertEquals(2, counts.getReward());
        assertEquals(1, counts.getBanner());
        assertEquals(0, counts.getInterstitial());

        String body = EasyHttpManager.newInstance().prepareLoadParams("p-1");
        // The network key is upper-cased ("gdt" becomes "GDT") and all four types are sent, with 0
        // for those never played. REWARD is reported as rewardedVideo.
        assertTrue(body, body.contains("\"GDT\":{\"banner\":1,\"nativeFeed\":0,\"interstitial\":0,\"rewardedVideo\":2}"));

        // counts written yesterday expire today
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // Days are yyyyMMdd integers, so today - 1 is only compared and not always a real date (a
        // day ending in 01 gives one ending in 00). The entry goes straight into the preference
        // file named after the package, the store the cache is read from.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.mahjong.danji.mi.mi", Context.MODE_PRIVATE).edit()
                .putString("vivo", "{\"adType\":{\"reward\":3},\"createTime\":" + (today - 1) + ",\"expireTime\":" + today
                        + ",\"updateTime\":" + (today - 1) + "}").commit();
        // An expireTime equal to today already counts as expired.
        assertNull(cache.get("vivo"));

        // an expired entry counts again from one, and the other networks' counts stay
        RuntimeEnvironment.getApplication().getSharedPreferences("com.mahjong.danji.mi.mi", Context.MODE_PRIVATE).edit()
                .putString("oppo", "{\"adType\":{\"banner\":5},\"createTime\":" + (today - 1) + ",\"expireTime\":" + today
                        + ",\"updateTime\":" + (today - 1) + "}").commit();
        // The stored banner count of 5 is dropped, and the new play counts as 1.
        cache.addCount("oppo", PlayCache.AdType.BANNER);
        assertEquals(1, cache.get("oppo").getBanner());
        assertEquals(2, cache.get("gdt").getReward());
    }

    @Test
    public void boxCacheEntriesLiveForTheirDuration() {
        BoxCache<String, String> cache = new BoxCache<>(4);
        // put returns the previous value, null for a new key.
        assertNull(cache.put("a", "1"));
        assertEquals("1", cache.put("a", "2"));
        assertEquals("2", cache.get("a"));
        // A lifetime of 0 means the entry is expired at once.
        cache.put("b", "3", 0);
        assertNull(cache.get("b"));
        assertEquals("2", cache.remove("a"));
        assertNull(cache.get("a"));
    }
}
