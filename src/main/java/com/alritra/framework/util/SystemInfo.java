package com.alritra.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alritra.libs.log.Log;
import com.mahjong.danji.mi.mi.R;

/**
 * 应用配置和设备信息。clientId、gameid、urlList、isLightMode、product 和 BI 开关是 res/values
 * 中的设置。
 */
public class SystemInfo {
    private static final String TAG = SystemInfo.class.getSimpleName();
    private static SystemInfo _instance = null;

    private Context mContext = null;

    public String clientId = "";
    public int gameid = 0;
    public String urlList = "";
    public int isLightMode = 0;
    public String product = "";
    public String loginUrl = "";
    private boolean biOpen = false;

    public String deviceModel = "";
    public String osVersion = "";
    public String screenSize = "";
    /**
     * Both stay -1 until an ACTION_BATTERY_CHANGED broadcast reaches the receiver; the charge
     * fraction is level/scale, for example 45/100.
     */
    public int batteryLevel = -1;
    public int batteryScale = -1;

    /**
     * 电量变化：记录当前电量
     */
    public BroadcastReceiver batteryActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                Log.d(TAG, "battery " + batteryLevel + "/" + batteryScale);
            }
        }
    };

    public static synchronized SystemInfo getInstance() {
        if (_instance == null) {
            _instance = new SystemInfo();
        }
        return _instance;
    }

    /**
     * Reads the settings from the resources.
     */
    public void setContext(Context context) {
        mContext = context;
        clientId = context.getString(R.string.system_info_client_id);
        // parseInt throws NumberFormatException if this string is not a plain integer, leaving the
        // later fields at their old values.
        gameid = Integer.parseInt(context.getString(R.string.system_info_game_id));
        urlList = context.getString(R.string.system_info_url_list);
        isLightMode = Integer.parseInt(context.getString(R.string.system_info_is_light_mode));
        product = context.getString(R.string.system_info_product);
        // parseBoolean never throws: only "true" in any letter case gives true, anything else
        // gives false.
        biOpen = Boolean.parseBoolean(context.getString(R.string.system_info_bi_open));
    }

    /**
     * 收集设备信息
     */
    public void gatherInfo() {
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Needs setContext first; mContext is null before that.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Stored as width|height in pixels, for example 1080|2400.
        screenSize = dm.widthPixels + "|" + dm.heightPixels;
        Log.d(TAG, "gatherInfo model:" + deviceModel + " os:" + osVersion + " screen:" + screenSize);
    }

    public boolean isBIOpen() {
        return biOpen;
    }
}
