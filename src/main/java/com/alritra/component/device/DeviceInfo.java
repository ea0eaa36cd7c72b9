/*
 * Keeps one process-wide set of device and app attributes as strings in a synchronized map, filled
 * through a DeviceUtils built from the context given to init. init stores most values right away,
 * then hands the Google ad ids, the global device id and the OAID result to a single background
 * thread, because those lookups can block. Plain getters only read the map. The four lazy getters
 * fetch from DeviceUtils when their key is still null or empty and store what they get. init must
 * run first: before it, plain getters return null and the lazy ones throw NullPointerException,
 * since deviceUtils is still null.
 */
package com.alritra.component.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Map keys are the fixed strings below, so a value is stored and read under the same constant.
 */
public class DeviceInfo {
    private static final String KEY_UUID = "uuid";
    private static final String KEY_GOOGLE_AD_ID = "googleAdId";
    private static final String KEY_GOOGLE_AD_ID_V2 = "googleAdIdv2";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_PHONE_MAKER = "phoneMaker";
    private static final String KEY_PHONE_MODEL = "phoneModel";
    private static final String KEY_OS_VSERSION = "osVersion";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_BUILD_NAME = "buildName";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_HARDWARE_NAME = "hardwareName";
    private static final String KEY_API_LEVEL = "apiLevel";
    private static final String KEY_HOST_IP = "appHostIp";
    private static final String KEY_DISPLAY_WIDTH = "displayWidth";
    private static final String KEY_DISPLAY_HEIGHT = "displayHeight";
    private static final String KEY_CPU_CORE = "cpuCore";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_PKG = "packageName";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_CARRIER = "Carrier";
    /**
     * Written by the background task started in init() while getters read and fill it on other
     * threads, so it is synchronized; a getter can see a key before or after that task has stored it.
     */
    private final Map<String, String> status = Collections.synchronizedMap(new HashMap<>());

    /**
     * Null until init runs and replaced on every later init call, so the lazy getters use
     * whichever instance was assigned last.
     */
    private DeviceUtils deviceUtils;

    private DeviceInfo() {
    }

    /**
     * The nested Holder class is initialized on first use, which creates the single instance
     * lazily and thread-safely without locking.
     */
    public static DeviceInfo getInstance() {
        return Holder.ins;
    }

    /**
     * Call the init() method before any other methods.
     *
     * @param context
     */
    public void init(Context context) {
        // Calling init again builds a new DeviceUtils and overwrites every key. The persisted uuid
        // and device id come back unchanged because they are read from SharedPreferences.
        deviceUtils = new DeviceUtils(context);
        status.put(KEY_UUID, deviceUtils.getLocalUUID());
        status.put(KEY_PHONE_MAKER, deviceUtils.getPhoneMaker());
        status.put(KEY_OS_VSERSION, deviceUtils.getOsVersion());
        status.put(KEY_DEVICE_NAME, deviceUtils.getDeviceName());
        status.put(KEY_BUILD_NAME, deviceUtils.getBuildName());
        status.put(KEY_LANGUAGE, deviceUtils.getLanguage());
        status.put(KEY_COUNTRY, deviceUtils.getCountry());
        status.put(KEY_HARDWARE_NAME, deviceUtils.getHardwareName());
        status.put(KEY_API_LEVEL, deviceUtils.getApiLevel());
        status.put(KEY_HOST_IP, deviceUtils.getHostIp());
        status.put(KEY_DISPLAY_WIDTH, deviceUtils.getDisplayWidth());
        status.put(KEY_DISPLAY_HEIGHT, deviceUtils.getDisplayHeight());
        status.put(KEY_CPU_CORE, deviceUtils.getDeviceCpuCores());
        status.put(KEY_NETWORK_TYPE, deviceUtils.getNetworkType4BiLog());
        status.put(KEY_IMEI, deviceUtils.getIMEI());
        status.put(KEY_ANDROID_ID, deviceUtils.getAndroidId());
        status.put(KEY_PKG, context.getPackageName());
        status.put(KEY_VERSION_NAME, deviceUtils.getVersionName());
        // A failed package lookup makes this "0".
        status.put(KEY_VERSION_CODE, String.valueOf(deviceUtils.getVersionCode()));
        status.put(KEY_PHONE_MODEL, deviceUtils.getPhoneModel());
        status.put(KEY_CARRIER, deviceUtils.getCarrier());

        // These lookups wait on other services; the OAID alone waits up to 500 ms. Running them
        // here keeps them off the caller's thread. shutdown lets the queued task finish and then
        // ends the thread, but it does not wait, so init returns before these keys exist.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Each lazy getter already stores its result, so each put writes the same value a
            // second time.
            status.put(KEY_GOOGLE_AD_ID, getGoogleId());
            status.put(KEY_GOOGLE_AD_ID_V2, getGoogleIdV2());
            status.put(KEY_DEVICE_ID, getDeviceId());
            // This stores the whole OAID result JSON as text, not just the id, matching what
            // getOAID returns.
            status.put(KEY_OAID, deviceUtils.getOaid().toString());
        });
        executor.shutdown();
    }

    public String getCarrier(){
        return status.get(KEY_CARRIER);
    }

    public String getPhoneModel() {
        return status.get(KEY_PHONE_MODEL);
    }

    public String getVersionName() {
        return status.get(KEY_VERSION_NAME);
    }

    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }

    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    public String getNetworkType() {
        return status.get(KEY_NETWORK_TYPE);
    }

    public String getDeviceCpuCores() {
        return status.get(KEY_CPU_CORE);
    }

    public String getDisplayHeight() {
        return status.get(KEY_DISPLAY_HEIGHT);
    }

    public String getDisplayWidth() {
        return status.get(KEY_DISPLAY_WIDTH);
    }

    public String getHostIp() {
        return status.get(KEY_HOST_IP);
    }

    public String getApiLevel() {
        return status.get(KEY_API_LEVEL);
    }

    public String getHardwareName() {
        return status.get(KEY_HARDWARE_NAME);
    }

    public String getCountry() {
        return status.get(KEY_COUNTRY);
    }

    public String getLanguage() {
        return status.get(KEY_LANGUAGE);
    }

    public String getBuildName() {
        return status.get(KEY_BUILD_NAME);
    }

    public String getDeviceName() {
        return status.get(KEY_DEVICE_NAME);
    }

    public String getOsVersion() {
        return status.get(KEY_OS_VSERSION);
    }

    public String getPhoneMaker() {
        return status.get(KEY_PHONE_MAKER);
    }

    public String getLocalUUID() {
        return status.get(KEY_UUID);
    }

    /**
     * Returns the OAID result JSON as text. If the background task has not stored it yet, this
     * fetches it on the calling thread. DeviceUtils.getOaid is synchronized and caches its result
     * in a static field, so both paths end with the same content.
     */
    public String getOAID() {
        String oaid;
        if (TextUtils.isEmpty(status.get(KEY_OAID))) {
            oaid = deviceUtils.getOaid().toString();
            status.put(KEY_OAID, oaid);
        } else {
            oaid = status.get(KEY_OAID);
        }
        return oaid;
    }

    /**
     * An empty stored value counts as missing, so an empty id is asked for again on each call.
     * DeviceUtils keeps the first non-empty id in SharedPreferences.
     */
    public String getDeviceId() {
        String deviceId;
        if (TextUtils.isEmpty(status.get(KEY_DEVICE_ID))) {
            deviceId = deviceUtils.getGlobalDeviceId();
            status.put(KEY_DEVICE_ID, deviceId);
        } else {
            deviceId = status.get(KEY_DEVICE_ID);
        }
        return deviceId;
    }

    /**
     * 需要在非UI线程中调用
     *
     * @return googleId
     */
    @Deprecated
    public String getGoogleId() {
        // Blocks while the ad id is looked up. If the lookup fails, DeviceUtils keeps "" for the
        // rest of the process, so later calls return "" without retrying.
        String googleId;
        if (TextUtils.isEmpty(status.get(KEY_GOOGLE_AD_ID))) {
            googleId = deviceUtils.getGoogleAdId();
            status.put(KEY_GOOGLE_AD_ID, googleId);
        } else {
            googleId = status.get(KEY_GOOGLE_AD_ID);
        }
        return googleId;
    }

    /**
     * 需要在非UI线程中调用
     *
     * @return googleId
     */
    public String getGoogleIdV2() {
        // Unlike getGoogleId, the value keeps the dashes returned by the ad id client.
        String googleIdv2;
        if (TextUtils.isEmpty(status.get(KEY_GOOGLE_AD_ID_V2))) {
            googleIdv2 = deviceUtils.getGoogleAdIdV2();
            status.put(KEY_GOOGLE_AD_ID_V2, googleIdv2);
        } else {
            googleIdv2 = status.get(KEY_GOOGLE_AD_ID_V2);
        }
        return googleIdv2;
    }

    /**
     * Holding the instance in a nested class defers its creation until getInstance is first
     * called.
     */
    private static class Holder {
        private static final DeviceInfo ins = new DeviceInfo();
    }
}
