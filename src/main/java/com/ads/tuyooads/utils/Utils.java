/*
 * Static helpers for the ad SDK: dp and pixel conversion by screen density, screen size, and
 * manifest meta-data reads. They also log a version table for the networks that finished
 * initializing and build the tables that map configured provider names to AlriTraChannel values
 * and channel strings to SDK names. Each map builder returns a new HashMap on every call, so
 * callers may change it freely.
 */
package com.ads.tuyooads.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.queue.InitQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel; at density
     * 2.75, 10 dp gives 27.5 + 0.5, which becomes 28.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse, rounded the same way; at density 2.75, 28 px gives 10.18 + 0.5, which is cast
     * to 10.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Metrics come from the default display in its current orientation, so width and height swap
     * when the device rotates.
     */
    public static int screenWidth(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int screenHight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns "" only if the package lookup fails. Integer values become decimal text, and a
     * missing key makes the cast yield null, which is returned. Other types such as Boolean make
     * the cast throw ClassCastException, and a manifest with no meta-data leaves metaData null;
     * both errors reach the caller.
     */
    public static String getValueFromMeta(Activity activity, String name) {
        String value = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Object valueData = appInfo.metaData.get(name);
            if(valueData instanceof Integer){
                value = String.valueOf(valueData);
            }else {
                value = (String)valueData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as the Activity overload for callers holding only the Application, with the same
     * null and cast behaviour.
     */
    public static String getValueFromMeta(Application application, String name) {
        String value = "";
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Object valueData = appInfo.metaData.get(name);
            if(valueData instanceof Integer){
                value = String.valueOf(valueData);
            }else {
                value = (String)valueData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Acts only on API 28 and above: SHORT_EDGES lets the window draw into the display cutout on
     * the short edges, while NEVER keeps it out. On older versions nothing changes.
     */
    private void setCutoutMode(Activity activity, boolean isAllow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int CUTOUT_STATE;
            if (isAllow) {
                CUTOUT_STATE = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                CUTOUT_STATE = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            SDKLog.i("setCutoutMode Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = CUTOUT_STATE;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Logs rather than returns. The ADBOX row comes first, then one row per channel in the success
     * queue, each left-aligned in a 20-character column; for example, 6 characters of text are
     * followed by 14 spaces before the version.
     */
    public static void getVersion(){
        ArrayList<AlriTraChannel> successADs = new ArrayList<>();
        InitQueue.getInstance().getSuccessQueue(successADs);
        String versionDes = "\n  \n======================================\n    " + String.format("%-20s",AlriTraChannel.ADBOX) + AlriTraChannel.ADBOX.getVersion();
        for (AlriTraChannel successAD : successADs) {
            versionDes = versionDes + "\n    " + String.format("%-20s",successAD) + successAD.getVersion();
        }
        versionDes = versionDes + "\n======================================";
        SDKLog.i(versionDes);
    }

    /**
     * Keys are matched case-sensitively, so a provider name such as "admob" finds nothing and get
     * returns null.
     */
    public static Map<String, AlriTraChannel> initProviderMap(){
        Map<String, AlriTraChannel> providerMap = new HashMap<>();
        providerMap.put("Pangolin", AlriTraChannel.CHUANSANJIA);
        providerMap.put("AdMob", AlriTraChannel.ADMOB);
        providerMap.put("FaceBook", AlriTraChannel.FACEBOOK);
        providerMap.put("IronSource", AlriTraChannel.IRONSOURCE);
        providerMap.put("GDT", AlriTraChannel.GUANGDIANTONG);
        providerMap.put("HuaWei", AlriTraChannel.HUAWEI);
        providerMap.put("Vivo", AlriTraChannel.VIVO);
        providerMap.put("Baidu", AlriTraChannel.BAIDU);
        providerMap.put("Oppo", AlriTraChannel.OPPO);
        providerMap.put("Applovin", AlriTraChannel.APPLOVIN);
        providerMap.put("Unity", AlriTraChannel.UNITY);
        providerMap.put("Vungle", AlriTraChannel.VUNGLE);
        providerMap.put("Chartboost", AlriTraChannel.CHARTBOOST);
        providerMap.put("Union4399", AlriTraChannel.UNION4399);
        providerMap.put("MyTarget", AlriTraChannel.MYTARGET);
        providerMap.put("Mintegral", AlriTraChannel.MINTEGRAL);
        providerMap.put("Sigmob", AlriTraChannel.SIGMOB);
        providerMap.put("InMobi", AlriTraChannel.INMOBI);
        return providerMap;
    }

    /**
     * Keyed by each channel's getChannel() string rather than by the enum itself, so lookups must
     * use that string.
     */
    public static HashMap<String, String> initSdkMap(){
        HashMap<String, String> mapSdks = new HashMap<>();
        mapSdks.put(AlriTraChannel.BAIDU.getChannel(), "BdAdsSDK");
        mapSdks.put(AlriTraChannel.GUANGDIANTONG.getChannel(), "GdtSDK");
        mapSdks.put(AlriTraChannel.CHUANSANJIA.getChannel(), "PangolinSDK");
        mapSdks.put(AlriTraChannel.ADMOB.getChannel(), "AdmobSDK");
        mapSdks.put(AlriTraChannel.FACEBOOK.getChannel(), "AudNetSDK");
        mapSdks.put(AlriTraChannel.IRONSOURCE.getChannel(), "ISourceSDK");
        mapSdks.put(AlriTraChannel.OPPO.getChannel(), "OppoSDK");
        mapSdks.put(AlriTraChannel.VIVO.getChannel(), "VivoSDK");
        mapSdks.put(AlriTraChannel.HUAWEI.getChannel(), "HuaWeiSDK");
        mapSdks.put(AlriTraChannel.APPLOVIN.getChannel(), "ApplovinSDK");
        mapSdks.put(AlriTraChannel.UNITY.getChannel(), "UnitySDK");
        mapSdks.put(AlriTraChannel.VUNGLE.getChannel(), "VungleSDK");
        mapSdks.put(AlriTraChannel.UNION4399.getChannel(), "Union4399SDK");
        mapSdks.put(AlriTraChannel.MYTARGET.getChannel(), "MyTargetSDK");
        mapSdks.put(AlriTraChannel.CHARTBOOST.getChannel(), "ChartBoostSDK");
        mapSdks.put(AlriTraChannel.MINTEGRAL.getChannel(), "MintegralSDK");
        mapSdks.put(AlriTraChannel.SIGMOB.getChannel(), "SigMobSDK");
        mapSdks.put(AlriTraChannel.INMOBI.getChannel(), "InmobiSDK");
        return mapSdks;
    }
}
