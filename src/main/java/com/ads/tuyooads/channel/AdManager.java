/*
 * Base for per-ad-type managers. Each subclass names its listener type as the generic argument,
 * the constructor reads that type back by reflection, and reportBiLog turns it into the adType
 * field of a BI event. adObservable gives subclasses an Observable over a JSON array for serial
 * loading.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialMapFunction;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdManager<T extends AdListener> {
    protected Activity mActivity;
    /**
     * Listener class taken from the subclass's generic superclass. It stays null when that lookup
     * failed, and reportBiLog then sends an empty adType.
     */
    private Class<T> clazz;

    public AdManager() {
        try {
            // Any failure is only printed and leaves clazz null, for example a subclass whose
            // direct superclass has no type argument.
            clazz = getRealType();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void createAdView(Activity context);

    public void showAd() {
    }

    public abstract void loadAd(AdConfig config);

    public abstract void setADListener(T listener);


    /**
     * BannerManager extends AdManager<BannerListener>, so clazz is BannerListener.class and adType
     * is "banner". Any unmatched class gives "".
     */
    ReportBIEvent reportBiLog(String unitId) {
        String adType = "";
        if (BannerListener.class.equals(clazz)) {
            adType = "banner";
        } else if (InterstitialListener.class.equals(clazz)) {
            adType = "interstitial";
        } else if (RewardedVideosListener.class.equals(clazz)) {
            adType = "rewardedVideo";
        } else if (SplashListener.class.equals(clazz)) {
            adType = "splash";
        } else if (NativeFeedListener.class.equals(clazz)) {
            adType = "nativeFeed";
        }
        return ReportBIEvent.Builder().withCommonIdBIString().withAdManagerCommonBIString().withBIString("policyId", unitId).withBIString("adType", adType);
    }

    public interface ReLoadListener {
        /**
         * onReloadBySerial
         * @return 是否还有能接着load的广告源
         */
        boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMsg, int errorCode);
    }

    /**
     * 将数组中的元素依次发出
     * @param data 待依次发出的元素
     */
    Observable<JSONObject> adObservable(JSONArray data) {
        SDKLog.i("adObservable -->> adObservable");
        // Emits indices 0 to length-1, each mapped through SerialMapFunction over the same array.
        // When the array is empty, it completes without emitting.
        return Observable.range(0, data.length()).map(new SerialMapFunction<>(data));
    }

    private Class getRealType() {
        // 从子类声明的泛型父类中取出监听器类型
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        clazz = (Class) pt.getActualTypeArguments()[0];
        return clazz;
    }
}
