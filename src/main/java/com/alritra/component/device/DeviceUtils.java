/*
 * Reads device, locale, display, network, package and identifier values from Android APIs for the
 * context it was built with. Most getters query the platform on every call. The uuid and the
 * global device id are persisted in SharedPreferences named after the package. The Google ad ids
 * and the OAID result are cached in static fields, so all instances share them. The OAID arrives
 * through an MdidSdkHelper callback that getOaid waits for on a latch. getGlobalDeviceId tries
 * IMEI, then the Google ad id, then the local uuid, and stores the MD5 of the first non-empty one.
 */
package com.alritra.component.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DeviceUtils {

    private Locale locale;
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String DEFAULT_GOOGLEID = "defaultGoogleId";
    /**
     * DEFAULT_GOOGLEID marks "not fetched yet". After a failed fetch the field becomes "", so it
     * is never retried in this process. The fields are static, but the getters lock per instance,
     * so two instances could fetch at the same time.
     */
    private static volatile String googleId = DEFAULT_GOOGLEID;
    private static volatile String googleIdV2 = DEFAULT_GOOGLEID;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Static cache of the first OAID result built by any instance; once set, getOaid returns it
     * without calling the SDK.
     */
    private static volatile JSONObject jsonObject;
    private String TAG = DeviceUtils.class.getSimpleName();
    //oaid
    private String oaid = "DEFUALT_OAID";
    /**
     * Placeholders stay in the result whenever the SDK callback has not arrived before the wait
     * ends.
     */
    private String vaid = "DEFUALT_VAID";
    private String aaid = "DEFUALT_AAID";
    private boolean isSupport;
    /**
     * Count of one: the first callback releases it, and any later await on this instance returns
     * at once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    public DeviceUtils(Context context) {
        this.mContext = context;
        locale = getLocale();
        sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }


    /**
     * Returns the SDK's init code. The callback records support and the three ids, then opens the
     * latch that getOaid waits on.
     */
    private synchronized int getOAIDSDK() {
        return MdidSdkHelper.InitSdk(mContext, true, (isSupport, idSupplier) -> {
            DeviceUtils.this.isSupport = isSupport;
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
            countDownLatch.countDown();
        });
    }

    /**
     * Builds the result JSON once per process. It waits at most 500 ms for the callback, then
     * records the init code with its name, the elapsed milliseconds, isSupport and the three ids.
     * If the callback is late, the JSON holds the placeholders and isSupport false, and that
     * result is still cached. If an exception is thrown, whatever keys were already put are
     * cached.
     */
    public synchronized JSONObject getOaid() {
        if (jsonObject != null) {
            return jsonObject;
        }
        JSONObject json = new JSONObject();

        int errCode;
        long timecost;
        long start = System.currentTimeMillis();
        try {
            errCode = getOAIDSDK();
            // The await result is ignored, so a timeout goes on normally and "time" records
            // roughly the 500 ms waited.
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
            long end = System.currentTimeMillis();
            timecost = end - start;

            json.put("description", descriptionCode(errCode));
            json.put("code", errCode);
            json.put("time", timecost);
            json.put("isSupport", isSupport);
            json.put("oaid", oaid);
            json.put("vaid", vaid);
            json.put("aaid", aaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // published only when filled: another instance's call does not hold this lock
        jsonObject = json;
        return jsonObject;
    }

    /**
     * Maps the SDK init code to a name for the JSON, for example 1008612 gives "DEVICE_NOSUPPORT".
     * Any code not listed, including 0, is reported as "SUCCESS".
     */
    private String descriptionCode(int code) {
        String name;
        switch (code) {
            case 1008611:
                name = "MANUFACTURER_NOSUPPORT";
                break;
            case 1008612:
                name = "DEVICE_NOSUPPORT";
                break;
            case 1008613:
                name = "LOAD_CONFIGFILE";
                break;
            case 1008614:
                name = "RESULT_DELAY";
                break;
            case 1008615:
                name = "HELPER_CALL_ERROR";
                break;
            default:
                name = "SUCCESS";
        }
        return name;
    }

    public String getNetworkType4BiLog() {
        return getNetworkType(mContext);
    }

    public String getDeviceCpuCores() {
        // availableProcessors should already be at least one; the clamp makes the reported string
        // never "0".
        int numCPUCores = Runtime.getRuntime().availableProcessors();
        // report at least one core
        if (numCPUCores < 1) {
            numCPUCores = 1;
        }
        return String.valueOf(numCPUCores);
    }

    public String getDisplayWidth() {
        final DisplayMetrics metrics = getMetrics();
        return String.valueOf(metrics.widthPixels);
    }

    public String getDisplayHeight() {
        final DisplayMetrics metrics = getMetrics();
        return String.valueOf(metrics.heightPixels);
    }

    /**
     * Metrics of the default display, in pixels.
     */
    public DisplayMetrics getMetrics() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * On mobile data this returns the first non-loopback IPv4 address in interface enumeration
     * order. On Wi-Fi it converts WifiInfo's integer address. Any other network type, no network,
     * a disconnected network, or a mobile scan that finds nothing gives "".
     */
    public String getHostIp() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ani = connectivityManager.getActiveNetworkInfo();
        if (ani != null && ani.isConnected()) {
            if (ani.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                         en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            } else if (ani.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }
        }
        return "";
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public String getApiLevel() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public String getHardwareName() {
        return Build.DISPLAY;
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public String getBuildName() {
        return Build.ID;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * From API 28 this reads the long code; below that, the int field. It stays 0 if the package
     * is not found.
     */
    public long getVersionCode() {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }

        return versionCode;
    }

    /**
     * Falls back to "0" if the package lookup throws.
     */
    public String getVersionName() {
        String versionName;
        try {
            PackageInfo packageInfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "0";
        }
        return versionName;
    }

    /**
     * Generates a 32-hex-character random id once and persists it, so it keeps the same value
     * across launches until app data is cleared. apply writes asynchronously, but later reads in
     * this process already see the value.
     */
    public String getLocalUUID() {
        String uuid = sharedPreferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sharedPreferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * 依次尝试IMEI、googleId、本地uuid，取MD5后缓存到SharedPreferences。
     * 需要在非UI线程中调用
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public synchronized String getGlobalDeviceId() {
        // Once any id has been stored, it is returned as is, without going through IMEI or the ad
        // id again.
        String deviceId = sharedPreferences.getString(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getIMEI();
        Log.i(TAG, "DeviceUtils getGlobalDeviceId: imei ："+deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            // This blocks while the ad id is fetched, which is why the method must not run on the
            // UI thread.
            deviceId = getGoogleAdId();
            Log.i(TAG, "DeviceUtils getGlobalDeviceId: googleId ："+deviceId);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalUUID();
            Log.i(TAG, "DeviceUtils getGlobalDeviceId: uuid ："+deviceId);
        }
        /**
         * 32位MD5加密
         */
        if (!TextUtils.isEmpty(deviceId)) {
            // The local uuid is never empty, so this always hashes. The stored id is then 32
            // lowercase hex characters.
            deviceId = getMD5(deviceId);
        }
        Log.i(TAG, "DeviceUtils getGlobalDeviceId: MD5 ："+deviceId);

        // Persisting the hash makes every later call, from any instance, return this value.
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imei = telephonyManager.getDeviceId().replace("-", "");
            }
        } catch (Exception e) {
            Log.e(TAG, "The current system does not have permission to obtain imei");
        }
        return imei;
    }

    /**
     * 不在UI线程调用
     *
     * @return
     */
    public synchronized String getGoogleAdId() {
        // Fetched once per process with dashes removed. If the fetch throws, including a null
        // result failing in replace, the cached value becomes "" and stays that way.
        if (DEFAULT_GOOGLEID.equals(googleId)) {
            try {
                googleId = AdvertisingIdClient.getGoogleAdId(mContext);
                googleId = googleId.replace("-", "");
            } catch (Exception e) {
                googleId = "";
                e.printStackTrace();
            }
        }
        return googleId;
    }

    /**
     * 不在UI线程调用
     *
     * @return
     */
    public synchronized String getGoogleAdIdV2() {
        // Same caching as getGoogleAdId, but the value is kept exactly as returned.
        if (DEFAULT_GOOGLEID.equals(googleIdV2)) {
            try {
                googleIdV2 = AdvertisingIdClient.getGoogleAdId(mContext);
                Log.i(TAG, "getGoogleAdIdV2: =============> " + googleIdV2);
            } catch (Exception e) {
                googleIdV2 = "";
                e.printStackTrace();
            }
        }
        return googleIdV2;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /******************************
     * 获取32位md5加密
     ********************************/

    public String getMD5(String str) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组更新摘要
            md.update(str.getBytes());
            // 将得到的字节数组变成字符串返回
            String value = new BigInteger(1, md.digest()).toString(16);
            return fillMD5(value);
        } catch (Exception e) {
            throw new RuntimeException("MD5加密错误:" + e.getMessage(), e);
        }
    }

    /**
     * 保证是32位的MD5
     *
     * @param md5
     * @return
     */
    public static String fillMD5(String md5) {
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }


    /**
     * Labels returned by getNetworkType.
     */
    class Constants {
        public static final String NETWORK_WIFI = "wifi";
        public static final String NETWORK_CLASS_5_G = "5G";
        public static final String NETWORK_CLASS_4_G = "4G";
        public static final String NETWORK_CLASS_3_G = "3G";
        public static final String NETWORK_CLASS_2_G = "2G";
        public static final String NETWORK_UNKNOWN = "unknown";
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {
        try {
            if (context == null) {
                return Constants.NETWORK_UNKNOWN;
            }

            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return Constants.NETWORK_UNKNOWN;
            }

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null) {
                return Constants.NETWORK_UNKNOWN;
            } else if (networkInfo.isConnected()) {
                return Constants.NETWORK_WIFI;
            }

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo == null) {
                return Constants.NETWORK_UNKNOWN;
            } else if (networkInfo.isConnected()) {
                final TelephonyManager mTelephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = mTelephonyManager.getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return Constants.NETWORK_CLASS_2_G;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return Constants.NETWORK_CLASS_3_G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 19: // LTE_CA
                        return Constants.NETWORK_CLASS_4_G;

                    case TelephonyManager.NETWORK_TYPE_NR:
                        return Constants.NETWORK_CLASS_5_G;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Constants.NETWORK_UNKNOWN;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    /**
     * From API 24 this returns the first locale in the configuration's list. If that list is
     * empty, the result is null. Below API 24, the single configuration locale is returned.
     */
    public Locale getLocale() {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            LocaleList localesList = configuration.getLocales();
            if (!localesList.isEmpty()) {
                return localesList.get(0);
            }
        }
        @SuppressWarnings("deprecation") final Locale configurationLocale =
                android.os.Build.VERSION.SDK_INT < 24 ? configuration.locale : null;
        return configurationLocale;
    }

    /**
     * Builds the carrier code from the configuration's MCC and MNC. It returns "" if reading them
     * throws.
     */
    String getCarrier() {
        String carrier = "";
        try {
            int MCC;
            int MNC;
            MCC = mContext.getResources().getConfiguration().mcc;
            MNC = mContext.getResources().getConfiguration().mnc;
            // For example, MCC 460 and MNC 1 give "46001", MCC 310 and MNC 260 give "310260". A
            // two-digit MNC like 1 is ambiguous with a three-digit 001, and an unset MCC/MNC of 0
            // gives "0". Configuration stands for MNC 00 with MNC_ZERO.
            if (MNC == Configuration.MNC_ZERO) {
                MNC = 0;
            }
            carrier = String.valueOf(MNC >= 100 ? MCC * 1000 + MNC : MCC * 100 + MNC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carrier;
    }

}
