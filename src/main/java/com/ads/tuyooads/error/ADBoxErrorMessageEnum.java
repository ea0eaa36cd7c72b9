/*
 * Holds fixed English message texts for ad failures as public static final String constants, with
 * no logic and no mutable state. The constants fall into two blocks: initialization messages, then
 * load and show messages, each block having general entries and per-network entries. Because each
 * constant is a compile-time String constant, Java copies its text into every class that reads it.
 * Editing a message therefore reaches a caller only after that caller is recompiled. The private
 * constructor at the end keeps the class a pure holder of names.
 */
package com.ads.tuyooads.error;

/**
 * Despite its suffix, this is an ordinary class and not a Java enum, so the constants have no
 * ordinal, no values() list and no enum switch support. Code that receives one of these messages
 * gets only the String. Two constants whose texts are equal cannot be told apart by their content.
 */
public class ADBoxErrorMessageEnum {

    //init
    public static final String INITING_ERROR = "Don't call init method again while ADBOX is initing.";
    /**
     * The general messages here end with a period, while the per-network texts on the following
     * lines do not. Any log filter or test that matches on exact text has to keep that punctuation
     * as written.
     */
    public static final String INIT_FAILED = "Init AdBox failed.";
    public static final String INIT_TIMEOUT = "Init sdk time out.";

    /**
     * Each per-network init entry follows one pattern: the name is the network prefix plus
     * _INIT_FAILED, and the text is that network's display name plus " init failed". A network
     * added to this group can keep both parts of the pattern so that its name and text line up.
     */
    public static final String GDT_INIT_FAILED = "GDT init failed";
    public static final String UNITYADS_INIT_FAILED = "UnityAds init failed";
    public static final String ADMOB_INIT_FAILED = "Admob init failed";
    public static final String IRONSOURCE_INIT_FAILED = "IronSource init failed";
    public static final String FACEBOOK_INIT_FAILED = "FaceBook init failed";
    public static final String VUNGLE_INIT_FAILED = "Vungle init failed";
    public static final String CHARTBOOST_INIT_FAILED = "Chartboost init failed";
    public static final String APPLOVIN_INIT_FAILED = "Applovin init failed";
    public static final String MYTARGET_INIT_FAILED = "Mytarget init failed";
    public static final String PANGOLIN_INIT_FAILED = "Pangolin init failed";
    public static final String SIGMOB_INIT_FAILED = "SigMob init failed";
    public static final String MINTEGRAL_INIT_FAILED = "Mintegral init failed";
    public static final String MINTEGRALCHINA_INIT_FAILED = "MintegralChina init failed";
    public static final String INMOBI_INIT_FAILED = "InMobi init failed";
    public static final String INMOBICHINA_INIT_FAILED = "InMobiChina init failed";
    public static final String OPPO_INIT_FAILED = "OPPO init failed";
    /**
     * The test entry's text describes a random test and, unlike the network entries above it, ends
     * with a period. The matching load texts are the TEST_LOAD_ constants near the end of the
     * class.
     */
    public static final String TEST_INIT_FAILED = "Random test init failed.";
    /**
     * This entry uses the word exception rather than failed. The load block below makes the same
     * split, with _EXCEPTION and _FAILED constants side by side for one network, so the two kinds
     * of text stay distinct.
     */
    public static final String OPPO_INIT_EXCEPTION = "OPPO init exception";

    //load and show
    public static final String LOAD_POLICYID = "Don't call load method again while policyId is loading.";
    /**
     * The text says the whole waterfall was tried and nothing filled. That makes it distinct from
     * LOAD_TIMEOUT further down, which reports that time ran out.
     */
    public static final String WATERFALL_NO_FILL = "Load waterfall end and no fill";
    /**
     * The text reports a load for an ad whose SDK was not initialised. LOAD_SDK_CONFIG below
     * covers a different case: no matching SDK was found at all.
     */
    public static final String LOAD_NO_SDK = "Loaded an uninitialized ad.";
    /**
     * This entry and the next split one case by level. This text names a null providers collection
     * for the layers as a whole, and the next names a single null provider inside it.
     */
    public static final String LOAD_NO_PROVIDERS = "load ad in layers: Providers is null";
    public static final String LOAD_NO_PROVIDER = "load ad in Providers: Provider is null";
    /**
     * Of the general load messages, this is the only one whose text tells the reader to check
     * configuration.
     */
    public static final String LOAD_SDK_CONFIG = "No corresponding sdk found, please check config.";
    /**
     * The text describes an inconsistent state: a manager marked loaded while it holds no ad.
     */
    public static final String LOADED_STATUS_WRONG = "Manager status is loaded but no ad";
    /**
     * This text is the only one here that mentions a slot id that is currently showing.
     */
    public static final String LOAD_SHOWING_SLOTID = "Load showing slotId";
    /**
     * The text quotes the call name ShowAd() as written. It differs from SHOW_NO_LOAD near the
     * end, whose wording is more general.
     */
    public static final String NO_AD_SHOW = "No ad but call ShowAd() method.";

    /**
     * Banner, interstitial and rewarded video each get a pair of entries here. One reports an
     * empty provider json object, and the other reports an empty providers jsonArray. The names
     * mark the format with BANNER, INTERS or REWARD.
     */
    public static final String LOAD_BANNER_NO_PROVIDER_JSON = "Load banner found empty provider json.";
    public static final String LOAD_BANNER_NO_PROVIDERS_JSONARRAY = "Load banner found empty providers jsonArray.";
    public static final String LOAD_INTERS_NO_PROVIDER_JSON = "Load interstitial found empty provider json.";
    public static final String LOAD_INTERS_NO_PROVIDERS_JSONARRAY = "Load interstitial found empty provider jsonArray.";
    public static final String LOAD_REWARD_NO_PROVIDER_JSON = "Load rewardedVideo found empty provider json.";
    public static final String LOAD_REWARD_NO_PROVIDERS_JSONARRAY = "Load rewardedVideo found empty provider jsonArray.";

    /**
     * This group has one entry per ad format for a load that fails because appid is null. The
     * formats are rewarded video, splash, interstitial, banner and native feed.
     */
    public static final String GDT_LOAD_REWARD_NO_APPID = "GDT load rewardedVideos failed, appid is null";
    public static final String GDT_LOAD_SPLASH_NO_APPID = "GDT load splash failed, appid is null";
    public static final String GDT_LOAD_INTERS_NO_APPID = "GDT load interstitial failed, appid is null";
    public static final String GDT_LOAD_BANNER_NO_APPID = "GDT load banner failed, appid is null";
    public static final String GDT_LOAD_NATIVEFEED_NO_APPID = "GDT load nativeFeed failed, appid is null";
    /**
     * The _SHOW_<format>_NO_LOAD entries across the networks below share one text shape: the
     * network name, then the format, then "not load". They report a show attempted before that
     * network's ad was loaded.
     */
    public static final String GDT_SHOW_REWARD_NO_LOAD = "GDT rewardedVideos not load";
    public static final String GDT_SHOW_INTERS_NO_LOAD = "GDT interstitial not load";
    public static final String GDT_RENDER_NATIVEFEED_FAILED = "GDT NativeFeed render fail";
    /**
     * Native feed is handled in two steps in this text: the video cache succeeded, yet the express
     * view is null. This keeps it separate from the render failure on the line above.
     */
    public static final String GDT_LOAD_NATIVEFEED_VIDEO_SUCCESS_BUT_VIEW_NULL = "GDT nativeFeed video cache success but nativeExpressADView is null";

    public static final String UNITYADS_LOAD_REWARD_FAILED = "UnityAds rewardedVideos failed to load";
    public static final String UNITYADS_SHOW_REWARD_NO_LOAD = "UnityAds rewardedVideos not load";
    public static final String UNITYADS_SHOW_REWARD_FAILED = "UnityAds rewardedVideos failed to show";
    public static final String UNITYADS_LOAD_INTERS_FAILED = "UnityAds interstitial failed to load";
    public static final String UNITYADS_SHOW_INTERS_NO_LOAD = "UnityAds interstitial not load";
    public static final String UNITYADS_SHOW_INTERS_FAILED = "UnityAds interstitial failed to show";
    public static final String UNITYADS_LOAD_BANNER_FAILED = "UnityAds banner failed to load";

    public static final String ADMOB_LOAD_REWARD_FAILED = "Admob rewardedVideo failed to load";
    public static final String ADMOB_SHOW_REWARD_NO_LOAD = "Admob rewardedVideos not load";
    public static final String ADMOB_LOAD_INTERS_FAILED = "Admob interstitial failed to load";
    public static final String ADMOB_SHOW_INTERS_NO_LOAD = "Admob interstitial not load";
    public static final String ADMOB_LOAD_BANNER_FAILED = "Admob banner failed to load";

    public static final String IRONSOURCE_SHOW_REWARD_NO_LOAD = "IronSource rewardedVideos not load";
    public static final String IRONSOURCE_SHOW_INTERS_NO_LOAD = "IronSource interstitial not load";
    /**
     * The instanceId entries in this group name the missing identifier in the text, while the
     * constant names use SLOTID.
     */
    public static final String IRONSOURCE_SHOW_REWARD_NO_SLOTID = "IronSource interstitial instanceId is null";
    public static final String IRONSOURCE_SHOW_INTERS_NO_SLOTID = "IronSource interstitial instanceId is null";

    public static final String FACEBOOK_SHOW_REWARD_NO_LOAD = "FaceBook rewardedVideos not load";
    public static final String FACEBOOK_SHOW_INTERS_NO_LOAD = "FaceBook interstitial not load";
    public static final String FACEBOOK_LOAD_NATIVEFEED_INVALID = "FaceBook nativeFeed ad invalid";

    /**
     * Two kinds of load-time text appear here. _NO_SUPPORT says the network does not offer that ad
     * format at all, while _NO_INIT says the network has not been initialised.
     */
    public static final String VUNGLE_LOAD_REWARD_NO_SUPPORT = "Vungle not support rewardedVideo";
    public static final String VUNGLE_LOAD_REWARD_NO_INIT = "Vungle rewardedVideos not init";
    public static final String VUNGLE_LOAD_BANNER_NO_SUPPORT = "Vungle not support banner";
    public static final String VUNGLE_LOAD_INTERS_NO_INIT = "Vungle interstitial not init";
    public static final String VUNGLE_SHOW_REWARD_NO_LOAD = "Vungle rewardedVideos not load";
    public static final String VUNGLE_SHOW_INTERS_NO_LOAD = "Vungle interstitial not load";

    public static final String CHARTBOOST_SHOW_REWARD_NO_LOAD = "Chartboost rewardedVideos not load";
    public static final String CHARTBOOST_SHOW_INTERS_NO_LOAD = "Chartboost interstitial not load";

    public static final String APPLOVIN_LOAD_REWARD_FAILED = "Applovin rewardedVideo failed to load";
    public static final String APPLOVIN_SHOW_REWARD_NO_LOAD = "Applovin rewardedVideos not load";
    public static final String APPLOVIN_LOAD_INTERS_FAILED = "Applovin interstitial failed to load";
    public static final String APPLOVIN_SHOW_INTERS_NO_LOAD = "Applovin interstitial not load";
    public static final String APPLOVIN_LOAD_BANNER_FAILED = "Applovin banner failed to load";

    public static final String MYTARGET_LOAD_REWARD_FAILED = "Mytarget rewardedVideos failed to load";
    public static final String MYTARGET_SHOW_REWARD_NO_LOAD = "Mytarget rewardedVideos not load";
    public static final String MYTARGET_LOAD_INTERS_FAILED = "Mytarget interstitial failed to load";
    public static final String MYTARGET_SHOW_INTERS_NO_LOAD = "Mytarget interstitial not load";
    public static final String MYTARGET_LOAD_BANNER_FAILED = "Mytarget banner failed to load";

    public static final String PANGOLIN_SHOW_REWARD_NO_LOAD = "Pangolin rewardedVideos not load";
    public static final String PANGOLIN_SHOW_INTERS_NO_LOAD = "Pangolin interstitial not load";
    public static final String PANGOLIN_LOAD_BANNER_FAILED = "Pangolin banner failed to load";
    public static final String PANGOLIN_LOAD_NATIVEFEED_FAILED = "Pangolin nativeFeed failed to load";
    public static final String PANGOLIN_LOAD_NATIVEFEED_NULL_AD = "Pangolin nativeFeed load ad is null";

    public static final String SIGMOB_LOAD_REWARD_FAILED = "SigMob rewardedVideo failed to load";
    /**
     * _FAILED_START texts say the load could not even be started. The plain _FAILED texts beside
     * them say a started load failed. The show side likewise has separate _EXCEPTION entries.
     */
    public static final String SIGMOB_LOAD_REWARD_FAILED_START = "SigMob rewardedVideo failed to start load";
    public static final String SIGMOB_SHOW_REWARD_NO_LOAD = "SigMob rewardedVideos not load";
    public static final String SIGMOB_SHOW_REWARD_EXCEPTION = "SigMob rewardedVideo show exception";
    public static final String SIGMOB_LOAD_INTERS_FAILED = "SigMob interstitial failed to load";
    public static final String SIGMOB_LOAD_INTERS_FAILED_START = "SigMob interstitial failed to start load";
    public static final String SIGMOB_SHOW_INTERS_NO_LOAD = "SigMob interstitial not load";
    public static final String SIGMOB_LOAD_BANNER_FAILED = "SigMob banner failed to load";
    public static final String SIGMOB_SHOW_INTERS_EXCEPTION = "SigMob interstitial show exception";

    public static final String MINTEGRAL_LOAD_REWARD_FAILED = "Mintegral rewardedVideo failed to load";
    public static final String MINTEGRAL_SHOW_REWARD_NO_LOAD = "Mintegral rewardedVideos not load";
    public static final String MINTEGRAL_SHOW_REWARD_FAILED = "Mintegral rewardedVideo failed to show";
    public static final String MINTEGRAL_LOAD_INTERS_FAILED = "Mintegral interstitial failed to load";
    public static final String MINTEGRAL_SHOW_INTERS_NO_LOAD = "Mintegral interstitial not load";
    public static final String MINTEGRAL_SHOW_INTERS_FAILED = "Mintegral interstitial failed to show";

    public static final String MINTEGRALCHINA_LOAD_REWARD_FAILED = "MintegralChina rewardedVideo failed to load";
    public static final String MINTEGRALCHINA_SHOW_REWARD_NO_LOAD = "MintegralChina rewardedVideos not load";
    public static final String MINTEGRALCHINA_SHOW_REWARD_FAILED = "MintegralChina rewardedVideo failed to show";
    public static final String MINTEGRALCHINA_LOAD_INTERS_FAILED = "MintegralChina interstitial failed to load";
    public static final String MINTEGRALCHINA_SHOW_INTERS_NO_LOAD = "MintegralChina interstitial not load";
    public static final String MINTEGRALCHINA_SHOW_INTERS_FAILED = "MintegralChina interstitial failed to show";

    public static final String INMOBI_LOAD_REWARD_FAILED = "InMobi rewarded load failed";
    public static final String INMOBI_SHOW_REWARD_FAILED = "InMobi rewarded show failed";
    public static final String INMOBI_LOAD_INTERS_FAILED = "InMobi interstitial load failed";
    public static final String INMOBI_SHOW_INTERS_NO_LOAD = "InMobi interstitial not load";
    public static final String INMOBI_SHOW_INTERS_FAILED = "InMobi interstitial show failed";
    public static final String INMOBI_LOAD_BANNER_FAILED = "InMobi banner load failed";

    public static final String INMOBICHINA_LOAD_REWARD_FAILED = "InMobiChina rewarded load failed";
    public static final String INMOBICHINA_SHOW_REWARD_FAILED = "InMobiChina rewarded show failed";
    public static final String INMOBICHINA_LOAD_INTERS_FAILED = "InMobiChina interstitial load failed";
    public static final String INMOBICHINA_SHOW_INTERS_NO_LOAD = "InMobiChina interstitial not load";
    public static final String INMOBICHINA_SHOW_INTERS_FAILED = "InMobiChina interstitial show failed";
    public static final String INMOBICHINA_LOAD_BANNER_FAILED = "InMobiChina banner load failed";

    /**
     * These texts report rate or frequency limits on loading rather than a missing ad. The banner
     * entry's text instead reports that the returned banner is null.
     */
    public static final String VIVO_LOAD_REWARD_FREQUENCY = "Vivo load rewardedVideo frequency";
    public static final String VIVO_LOAD_REWARD_REQUESTLIMIT = "Vivo load rewardedVideo request limit";
    public static final String VIVO_LOAD_BANNER_FAILED = "Vivo get banner is null";

    /**
     * For this network, every ad format except rewarded-video show has both an _EXCEPTION and a
     * _FAILED variant or a specific condition. Splash exceptions are further split by portrait and
     * landscape orientation.
     */
    public static final String OPPO_LOAD_REWARD_EXCEPTION = "OPPO load rewardedVideo exception";
    public static final String OPPO_LOAD_REWARD_FAILED = "OPPO load rewardedVideo failed";
    public static final String OPPO_LOAD_SPLASH_FAILED = "OPPO load splash failed";
    public static final String OPPO_LOAD_BANNER_FAILED = "OPPO load banner failed";
    public static final String OPPO_LOAD_INTERS_FAILED = "OPPO load interstitial failed";
    public static final String OPPO_LOAD_INTERS_EXCEPTION = "OPPO load interstitial exception";
    public static final String OPPO_LOAD_BANNER_EXCEPTION = "OPPO load banner exception";
    public static final String OPPO_LOAD_PORTRAIT_SPLASH_EXCEPTION = "OPPO load portrait splash exception";
    public static final String OPPO_LOAD_LANDSCAPE_SPLASH_EXCEPTION = "OPPO load landscape splash exception";
    /**
     * The text covers a banner load reported as successful whose view is still null, so it is not
     * the same as a failed load.
     */
    public static final String OPPO_LOAD_BANNER_VIEW_NULL = "OPPO load banner success but get view is null";
    public static final String OPPO_SHOW_REWARD_NO_LOAD = "OPPO show rewardedVideo but not load";
    public static final String OPPO_SHOW_INTERS_NO_LOAD = "OPPO show interstitial but not load";


    /**
     * The general, network-independent load and show messages resume here, and like the general
     * init messages they end with a period.
     */
    public static final String LOAD_TIMEOUT = "Load ad time out.";
    public static final String SHOW_NO_LOAD = "Show ad but not load.";
    /**
     * This is the only text specific to playback rather than to loading or to a missing ad, and it
     * applies to rewarded video.
     */
    public static final String SHOW_ERROR_REWARD = "RewardedVideo Playback Error.";
    /**
     * The TEST_LOAD_ entries cover five formats, one each: rewarded video, splash, interstitial,
     * banner and native feed. Each text starts with "Random test load" and ends with a period.
     */
    public static final String TEST_LOAD_REWARD_FAILED = "Random test load rewardedVideo failed.";
    public static final String TEST_LOAD_SPLASH_FAILED = "Random test load splash failed.";
    public static final String TEST_LOAD_INTERS_FAILED = "Random test load interstitial failed.";
    public static final String TEST_LOAD_BANNER_FAILED = "Random test load banner failed.";
    public static final String TEST_LOAD_NATIVEFEED_FAILED = "Random test load nativeFeed failed.";

    /**
     * The only constructor is private, so no instance can be created. A subclass outside this
     * class cannot call it either, which leaves the static constants as the only way to use the
     * class.
     */
    private ADBoxErrorMessageEnum() {}
}
