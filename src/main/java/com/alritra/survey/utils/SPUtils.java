package com.alritra.survey.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.survey.SurveySdkManager;

/**
 * SharedPreferences工具类，Context取自SurveySdkManager
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = SurveySdkManager.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper. SharedPreferences are shared per name, so wrappers see each
     * other's writes.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        // apply() writes to disk asynchronously, but the value is readable at once.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 没有时返回""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * 没有时返回-1
     */
    public int getInt(String key) {
        // -1 marks absence, so a stored -1 cannot be told apart from no value.
        return sp.getInt(key, -1);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
