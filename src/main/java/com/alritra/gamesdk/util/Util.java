package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Locale;
import java.util.TimeZone;

public class Util {

    public static String getCountry() {
        // The country code from the default locale, e.g. "CN". It can be empty when the locale has
        // no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTimeZone() {
        // A zone id such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    // 运营商
    public static String getPhoneType() {
        return DeviceInfo.getInstance().getCarrier();
    }

    /**
     * 是否允许通知
     */
    public static boolean checkPushPermission() {
        Context context = SDKWrapper.getInstance().getContext();
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a context or a NotificationManager, this returns false.
        return manager != null && manager.areNotificationsEnabled();
    }

    public static boolean isTablet(Activity activity) {
        if (activity == null) {
            return false;
        }
        // The mask keeps only the size bits of screenLayout. LARGE and XLARGE count as tablet,
        // SMALL and NORMAL do not.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // A new Gson is made per call. Null json gives null, and malformed json throws
        // JsonSyntaxException.
        return new Gson().fromJson(json, clazz);
    }
}
