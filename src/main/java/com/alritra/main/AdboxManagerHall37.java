/*
 * Connects the game's ad requests to the ad SDK and reports every outcome back to the game. The
 * intended call order is: `getInstance`, then `createWithActivity` (builds the init listener),
 * `setBannerView`, `initWithConfig` (queues SDK init on the Cocos GL thread), and finally
 * `adsTypeLoad`. When init succeeds, the listener creates the rewarded, interstitial and banner
 * objects and only then opens the `isSuccessInitListener` gate. `adsTypeLoad` loads by type;
 * rewarded and interstitial ads show as soon as they load. Every listener turns its events into a
 * JSON message passed to `NativeOut` through `callJSFunction`.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.alritra.nativeIO.NativeOut;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdboxManagerHall37 {
	private final static String TAG = "adtag_hall37_聚合广告";
	private static AdboxManagerHall37 _instance = null;
	private Context context_;
	private Cocos2dxActivity activity_;
	/**
	 * Gate read by `adsTypeLoad`; true only after a successful init has built all three ad
	 * objects, and false again after a failed init.
	 */
	private boolean isSuccessInitListener = false;

	private boolean isHall5 = true;

	/**
	 * Static while the other state is per instance, but with one singleton there is in effect one
	 * set. Each successful init replaces these objects and listeners.
	 */
	static private BannerView bannerView;
	static private RewardedVideo rewardedVideo;
	static private InterstitialAd interstitialAd;

	static private InitListener initListener;
	static private BannerListener bannerListener;
	static private RewardedVideosListener rewardedVideosListener;
	static private InterstitialListener interstitialListener;

	/**
	 * Container for the banner. `setBannerView` must set it before any banner loads or is closed,
	 * since `onBannerLoaded` and the close branch use it without a null check.
	 */
	private FrameLayout _mFrameLayout = null;

	/**
	 * Written by `adsTypeLoad` before `loadAd` and read later in `onBannerLoaded`, so a loaded
	 * banner takes the layout of the latest banner request. Padding persists across requests: a
	 * `pos*` key left out keeps its old value, while margins start at 0 on each call.
	 */
	private ViewGroup.MarginLayoutParams bannerLayoutParams = null;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	/**
	 * The one banner view currently attached; at most one is kept.
	 */
	private View bannerViewInGame = null;

	/**
	 * Sent as `returnCode`. Load failures add the SDK error code to `adboxReturnCode_LoadFail`,
	 * e.g. error 3 gives 100003. A bare 100000 means the gate is closed or the ad type is unknown.
	 */
	private int adboxReturnCode_Success = 0;
	private int adboxReturnCode_LoadFail = 100000;
	private int adboxReturnCode_RewardReturn = 1;
	private int adboxReturnCode_CloseReturn = 2;// 关闭插屏和激励的回调
	private int adboxReturnCode_Click = 3;// 点击广告
	private int adboxReturnCode_UndefineError = 4;

	private AdboxManagerHall37() {
	}

	public static synchronized AdboxManagerHall37 getInstance() {
		if (_instance == null) {
			_instance = new AdboxManagerHall37();
		}
		return _instance;
	}

	/**
	 * Must run before `initWithConfig`, which passes the `initListener` created here to the SDK;
	 * returns this for chaining.
	 */
	public AdboxManagerHall37 createWithActivity(Context context, Cocos2dxActivity activity) {
		context_ = context;
		activity_ = activity;
		TYAdSdk.getInstance();
		Log.i(TAG, "========>>>> createWithActivityactivity_" + activity_);
		initListener = new InitListener() {
			@Override
			public void onInitializationSuccess() {
				Log.i(TAG, "========>>>> onInitializationSuccess");
				Log.i(TAG, "========>>>> 初始化成功能调用广告后续功能");
				// The flag is set only after all three objects exist, so `adsTypeLoad` does not
				// reach a null ad object through the gate.
				AdsRewardedViewInit();
				AdsInterstitialViewInit();
				AdsBannerViewInit();
				isSuccessInitListener = true;
			}

			@Override
			public void onInitializationFailed() {
				Log.i(TAG, "========>>>> onInitializationFailed");
				Log.i(TAG, "========>>>> 初始化失败不能调用广告后续功能");
				// Earlier ad objects are left as they were; `adsTypeLoad` answers 100000 with type
				// "init" while this is false.
				isSuccessInitListener = false;
			}

			@Override
			public void onSplashChannelInitializationSuccess() {
				Log.i(TAG, "========>>>> onSplashChannelInitializationSuccess");
				Log.i(TAG, "开屏广告对应广告平台初始化完成");
			}

			@Override
			public void onSplashChannelInitializationFailed() {
				Log.i(TAG, "========>>>> onSplashChannelInitializationFailed");
				Log.i(TAG, "开屏广告对应广告平台初始化失败");
			}
		};
		return this;
	}

	public void setBannerView(FrameLayout mFrameLayout) {
		_mFrameLayout = mFrameLayout;
	}

	/**
	 * Only queues the work on the GL thread, so the true it returns means "posted", not
	 * "initialized"; the real result arrives through `initListener`.
	 */
	public boolean initWithConfig(String adid, String adboxURL, String clientID, String cloudID, String gameID,
			String biURL, String userid, boolean isDebug) {
		activity_.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "========initWithConfig>>>>adid " + adid);
				Log.i(TAG, "========initWithConfig>>>>adboxURL " + adboxURL);
				Log.i(TAG, "========initWithConfig>>>>clientID " + clientID);
				Log.i(TAG, "========initWithConfig>>>>cloudID " + cloudID);
				Log.i(TAG, "========initWithConfig>>>>gameID " + gameID);
				Log.i(TAG, "========initWithConfig>>>>biURL " + biURL);
				Log.i(TAG, "========initWithConfig>>>>userid " + userid);
				Log.i(TAG, "========initWithConfig>>>>isDebug " + isDebug);
				SdkConfig initConfig = new SdkConfig.Builder().withAdid(adid).withAdboxServerUrl(adboxURL)
						.withClientId(clientID).withCloudId(cloudID).withGameId(gameID).withBiServerUrl(biURL)
						.withDebug(isDebug).build();
				TYAdSdk.getInstance().init(activity_, initConfig, initListener);
				// Set right after init in the same runnable, so the user id is applied once init
				// has been called.
				TYAdSdk.getInstance().setUserId(userid);
			}
		});
		return true;
	}

	public void AdsBannerViewInit() {
		bannerView = new BannerView(activity_);
		bannerListener = new BannerListener() {
			@Override
			public void onBannerLoaded(View bannerView) {
				// 成功加载后将回调
				bannerView.setLayoutParams(bannerLayoutParams);
				bannerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				// The old banner is removed before the new one is added, keeping one banner on
				// screen.
				if (bannerViewInGame != null) {
					_mFrameLayout.removeView(bannerViewInGame);
				}
				bannerViewInGame = bannerView;
				_mFrameLayout.addView(bannerViewInGame);
				callJSFunction(adboxReturnCode_Success, "banner加载成功", "banner");
			}

			@Override
			public void onBannerClicked() {
				// 广告被点击时将回调
				callJSFunction(adboxReturnCode_Click, "banner被点击", "banner");
			}

			@Override
			public void onBannerFailed(String errorMessage, int errorCode) {
				// 广告加载失败时将回调
				Log.i(TAG, "MainActivity  onBannerFailed" + errorMessage + ";" + errorCode);
				// E.g. SDK error 7 is reported as 100007 with type "banner".
				callJSFunction(adboxReturnCode_LoadFail + errorCode, "banner加载失败：" + errorMessage, "banner");
			}
		};
		bannerView.setADListener(bannerListener);
	}

	public void AdsRewardedViewInit() {
		rewardedVideo = new RewardedVideo(activity_);
		rewardedVideosListener = new RewardedVideosListener() {
			@Override
			public void onRewardedVideoLoadSuccess(AdBoxAd adb) {
				Log.i(TAG, "MainActivity  onRewardedVideoLoadSuccess");
				super.onRewardedVideoLoadSuccess(adb);
				// Loading and showing are one step for the game: the ad is shown here, then code 0
				// is reported. The no-argument overload below only logs, so success is reported
				// only through this one.
				rewardedVideo.showAd();
				callJSFunction(adboxReturnCode_Success, "激励视频加载成功", "reward");
			}

			@Override
			public void onRewardedVideoLoadSuccess() {
				Log.i(TAG, "MainActivity  onRewardedVideoLoadSuccess");
				// 视频加载成功后将回调
			}

			@Override
			public void onRewardedVideoLoadFailure(String errorMessage, int errorCode) {
				// 视频加载失败时将回调
				Log.i(TAG, "MainActivity  onRewardedVideoLoadFailure:" + errorMessage + "::" + errorCode);
				callJSFunction(adboxReturnCode_LoadFail + errorCode, "激励视频加载失败：" + errorMessage, "reward");
			}

			@Override
			public void onRewardedVideoStarted() {
				super.onRewardedVideoStarted();
				Log.i(TAG, "MainActivity  onRewardedVideoStarted");
				// 视频播放时将回调
			}

			@Override
			public void onRewardedVideoPlaybackError() {
				super.onRewardedVideoPlaybackError();
				Log.i(TAG, "MainActivity  onRewardedVideoPlaybackError");
				callJSFunction(adboxReturnCode_UndefineError, "激励视频播放失败：", "reward");
				// 播放视频失败时将回调
			}

			@Override
			public void onRewardedVideoClicked() {
				super.onRewardedVideoClicked();
				Log.i(TAG, "MainActivity  onRewardedVideoClicked");
				callJSFunction(adboxReturnCode_Click, "激励视频被点击", "reward");
				// 点击视频时将回调
			}

			@Override
			public void onRewardedVideoClosed() {
				super.onRewardedVideoClosed();
				Log.i(TAG, "MainActivity  onRewardedVideoClosed");
				callJSFunction(adboxReturnCode_CloseReturn, "激励视频被关闭", "reward");
				// 视频关闭（激励视频关闭）时将回调
			}

			@Override
			public void onRewardedVideoCompleted(String extra) {
				super.onRewardedVideoCompleted(extra);
				Log.d(TAG, "MainActivity  onRewardedVideoCompleted" + extra);
				// Code 1 is the reward signal; closing reports 2 separately, so the game may get
				// both for one video.
				callJSFunction(adboxReturnCode_RewardReturn, "激励视频播放完成", "reward");
				// 视频播放完成时将回调
			}
		};
		rewardedVideo.setADListener(rewardedVideosListener);
	}

	public void AdsInterstitialViewInit() {
		interstitialAd = new InterstitialAd(activity_);
		interstitialListener = new InterstitialListener() {
			@Override
			public void onInterstitialLoaded() {
				Log.i(TAG, "MainActivity  onInterstitialLoaded");
				// Interstitials are also shown as soon as they load, followed by code 0.
				interstitialAd.showAd();
				callJSFunction(adboxReturnCode_Success, "插屏加载成功", "interstitial");
			}

			@Override
			public void onInterstitialFailed(String errorMessage, int errorCode) {
				Log.i(TAG, "MainActivity  onInterstitialFailed:" + errorMessage + "::" + errorCode);
				callJSFunction(adboxReturnCode_LoadFail + errorCode, "插屏加载失败：" + errorMessage, "interstitial");
			}

			@Override
			public void onInterstitialShown() {
				super.onInterstitialShown();
				Log.i(TAG, "MainActivity  onInterstitialShown");
				// Reuses code 1, the same value rewarded completion sends, with type
				// "interstitial".
				callJSFunction(adboxReturnCode_RewardReturn, "插屏播放完成", "interstitial");
			}

			@Override
			public void onInterstitialClicked() {
				super.onInterstitialClicked();
				Log.i(TAG, "MainActivity  onInterstitialClicked");
				callJSFunction(adboxReturnCode_Click, "插屏被点击", "interstitial");
			}

			@Override
			public void onInterstitialClosed() {
				super.onInterstitialClosed();
				Log.i(TAG, "MainActivity  onInterstitialClosed");
				callJSFunction(adboxReturnCode_CloseReturn, "插屏关闭", "interstitial");
			}
		};
		interstitialAd.setADListener(interstitialListener);

	}

	/**
	 * "banner" matches by substring, so "banner_top" also counts; "reward" and "interstitial" need
	 * an exact match. Opening a banner requires the "isHORIZONTAL" key, which is dereferenced
	 * without a null check. A non-numeric `pos*` or `margins*` value throws
	 * `NumberFormatException` to the caller before anything loads.
	 */
	public void adsTypeLoad(String adsType, String adsID, Map<String, Object> extraInfoMap) {
		if (!isSuccessInitListener) {
			callJSFunction(adboxReturnCode_LoadFail, "isSuccessInitListener 加载失败", "init");
			return;
		}
		if (adsType.contains("banner")) {
			int mMarginTop = 0;
			int mMarginBottom = 0;
			int mMarginLeft = 0;
			int mMarginRight = 0;
			// Any "isClose" value containing "true" removes the banner without loading, and no
			// callback is sent.
			if (extraInfoMap.get("isClose") != null && extraInfoMap.get("isClose").toString().contains("true")) {
				// banner关闭
				if (bannerViewInGame != null) {
					_mFrameLayout.removeView(bannerViewInGame);
					bannerViewInGame = null;
				}
			} else {
				// banner打开
				AdConfig.Orientation orientations = extraInfoMap.get("isHORIZONTAL").toString().contains("true")
						? AdConfig.Orientation.HORIZONTAL : AdConfig.Orientation.VERTICAL;
				// A fresh params object on each open, so a later request does not change the
				// margins of a banner already attached.
				bannerLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// 设置位置
				// top，bottom，left，right
				if (extraInfoMap.get("postop") != null) {
					paddingTop = Integer.parseInt(extraInfoMap.get("postop").toString());
				}
				if (extraInfoMap.get("posbottom") != null) {
					paddingBottom = Integer.parseInt(extraInfoMap.get("posbottom").toString());
				}
				if (extraInfoMap.get("posleft") != null) {
					paddingLeft = Integer.parseInt(extraInfoMap.get("posleft").toString());
				}
				if (extraInfoMap.get("posright") != null) {
					paddingRight = Integer.parseInt(extraInfoMap.get("posright").toString());
				}
				// 设置MarginLayoutParams
				if (extraInfoMap.get("marginstop") != null) {
					mMarginTop = Integer.parseInt(extraInfoMap.get("marginstop").toString());
				}
				if (extraInfoMap.get("marginsbottom") != null) {
					mMarginBottom = Integer.parseInt(extraInfoMap.get("marginsbottom").toString());
				}
				if (extraInfoMap.get("marginsleft") != null) {
					mMarginLeft = Integer.parseInt(extraInfoMap.get("marginsleft").toString());
				}
				if (extraInfoMap.get("marginsright") != null) {
					mMarginRight = Integer.parseInt(extraInfoMap.get("marginsright").toString());
				}
				bannerLayoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
				// The result comes back through `bannerListener`: on load the view is attached
				// using the fields set above.
				bannerView.loadAd(new AdConfig.Builder().withUnitId(adsID).withOrientation(orientations).build());
			}
		} else if (adsType.contentEquals("reward")) {
			rewardedVideo.loadAd(new AdConfig.Builder().withUnitId(adsID).build());
		} else if (adsType.contentEquals("interstitial")) {
			interstitialAd.loadAd(new AdConfig.Builder().withUnitId(adsID).build());
		} else {
			// An unknown type is reported as 100000 under type "init", the same as a closed gate.
			callJSFunction(adboxReturnCode_LoadFail, "广告类型不存在", "init");
		}

	}

	public Context getContext() {
		return context_;
	}

	public Activity getActivity() {
		return activity_;
	}

	/**
	 * Builds {cmd, returnCode, returnAdsType, returnString} and sends it as a string. It is called
	 * from the SDK callbacks on whatever thread they run. A `JSONException` is printed, and that
	 * message is not sent.
	 */
	public static void callJSFunction(int returnCode, String returnString, String returnAdsType) {
		try {
			JSONObject messageJson = new JSONObject();
			messageJson.put("cmd", "Hall37_Adbox_CallEvent");
			messageJson.put("returnCode", returnCode);
			messageJson.put("returnAdsType", returnAdsType);
			messageJson.put("returnString", returnString);
			NativeOut.onCallNativeFunction(messageJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
