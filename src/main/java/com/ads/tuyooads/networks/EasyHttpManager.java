/*
 * Holds one shared set of device details and uses it to build the ad-config HTTP requests and the
 * load parameters. The constructor reads most device values at once and fetches the Google id and
 * device id on two pool threads, each of which counts down a latch of two. requestInitConfig waits
 * on that latch before it builds the init request, and it stores the SdkConfig that
 * prepareLoadParams later reads. get and post tag each request with a ty_domain header, and the
 * host interceptor swaps in the scheme, host and port of the base URL set by init, so init must be
 * called before any request runs.
 */
package com.ads.tuyooads.networks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.model.AdTypeEntity;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.google.gson.Gson;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.report.TyReport;
import com.alritra.component.network.request.GetRequest;
import com.alritra.component.network.request.PostRequest;
import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyHttpManager {

    // 串行加载
    public static final String SERIAL = "serial";
    // 并行加载
    public static final String PARALLEL = "parallel";

    /**
     * Lazy holder: the instance, and with it the two device lookups, is created on the first
     * newInstance call, and class loading makes that happen only once.
     */
    private static final class Holder {
        private static final EasyHttpManager instance = new EasyHttpManager();
    }

    private String baseUrl;
    private SdkConfig sdkConfig;
    private JSONObject boxStatus;
    /**
     * These start empty, so both lookup tasks below are always queued. requestInitConfig reads the
     * stored values after awaiting the latch, which reaches zero once both tasks have written
     * them.
     */
    private String googleId = "";
    private String deviceId ="";
    /**
     * Counts the two lookups, googleId and deviceId. It is never reset, so only waits made before
     * both lookups finish block; later awaits return at once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(2);

    private Context mContext;
    private String osVersion;
    private String deviceName;
    private String displayWidth;
    private String displayHeight;
    private String deviceCpuCores;
    private String imei;
    private String localUUID;

    private EasyHttpManager() {
        mContext = ThirdSDKManager.getInstance().getContext();
        osVersion = DeviceInfo.getInstance().getOsVersion();
        deviceName = DeviceInfo.getInstance().getDeviceName();
        displayWidth = DeviceInfo.getInstance().getDisplayWidth();
        displayHeight = DeviceInfo.getInstance().getDisplayHeight();
        deviceCpuCores = DeviceInfo.getInstance().getDeviceCpuCores();
        imei = DeviceInfo.getInstance().getIMEI();
        localUUID = DeviceInfo.getInstance().getLocalUUID();
        final Long start = System.currentTimeMillis();
        // One pool for both lookups, shut down once they are queued, so its threads end after them.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        if (TextUtils.isEmpty(googleId)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    googleId = DeviceInfo.getInstance().getGoogleId();
                    SDKLog.i("EasyHttpManager get googleId :" + (System.currentTimeMillis() - start) + "googleId:"+ googleId);
                    countDownLatch.countDown();
                }
            });
        }
        if (TextUtils.isEmpty(deviceId)){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    deviceId = DeviceInfo.getInstance().getDeviceId();
                    SDKLog.i("EasyHttpManager get deviceId :" + (System.currentTimeMillis() - start) + "deviceId:"+ deviceId);
                    countDownLatch.countDown();
                }
            });
        }
        executor.shutdown();
        SDKLog.debug(true);
    }

    public String getLocalUUID() {
        return localUUID;
    }

    public String getIMEI() {
        return imei;
    }

    public String getGoogleId() {
        return googleId;
    }

    public static EasyHttpManager newInstance() {
        return Holder.instance;
    }

    public void init(String url) {
        this.baseUrl = url;
    }


    /**
     * Blocks the caller until both id lookups have finished, then returns an unsent GET for the
     * init path with the device details as params. Fields this code cannot fill are sent as empty
     * strings, and trackingEnabled is always "true".
     */
    public GetRequest requestInitConfig(SdkConfig config) {

        sdkConfig = config;

        // 等待googleId和deviceId获取
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        Map<String, String> map = new HashMap<>();
        map.put("adid", config.getAdid());
        map.put("osVersion", osVersion);
        SDKLog.i("EasyHttpManager get requestInitConfig deviceName:" + deviceName);
        map.put("osName", deviceName);
        map.put("screenDensity", "");
        map.put("screenWidth", displayWidth);
        map.put("screenHeight", displayHeight);
        map.put("cpuCores", deviceCpuCores);
        map.put("extStorageSize", "");
        map.put("avlStorageSize", "");
        map.put("idfa", "");
        map.put("trackingEnabled", "true");
        map.put("bundleId", mContext.getPackageName());
        map.put("bundleVersion", "");
        map.put("bundleShortVersion", "");
        map.put("imei", imei);
        SDKLog.i("EasyHttpManager get requestInitConfig googleId:" + googleId);
        map.put("advertising_id", googleId);
        map.put("appsflyer_device_id", config.getTrackDeviceId());
        SDKLog.i("EasyHttpManager get requestInitConfig deviceId:" + deviceId);
        map.put("deviceId",deviceId);
        map.put("uuid", localUUID);
        com.ads.tuyooads.utils.SDKLog.i("adbox request params ====>>>" + new Gson().toJson(map));
        return get("/api/adbox/1.6/init").params(map);
    }

    /**
     * Builds the JSON body for loading slot unitId from three parts: refreshed per-slot cache
     * counts, the providers of channels that failed init, and the device ids. sdkConfig is only
     * set by requestInitConfig, so that call must come first. Returns an empty string if any JSON
     * put fails.
     */
    public String prepareLoadParams(String unitId) {

        JSONObject jsonObject = null;
        try {
            // Rebuilds boxStatus from the current ad cache, so providerCounts reflects this call
            // and not an earlier load.
            initChannelStatus();

            ArrayList<AlriTraChannel> providerArrayList = new ArrayList<>();
            // Copies the failed-init channels into the list without taking them off the queue, so
            // every load reports all failures recorded so far.
            InitQueue.getInstance().getFailedQueue(providerArrayList);
            JSONArray initBadJsonArray = new JSONArray();

            for (AlriTraChannel provider : providerArrayList) {
                initBadJsonArray.put(AdboxManager.getInstance().getProviderByChannel(provider));
            }

            JSONObject boxStatusJson = boxStatus;

            jsonObject = new JSONObject();
            jsonObject.put("uuid", localUUID);
            jsonObject.put("adid", AdboxManager.getInstance().getAdid());
            jsonObject.put("slotId", unitId);
            jsonObject.put("initBad", initBadJsonArray);
            jsonObject.put("providerCounts", boxStatusJson);

            jsonObject.put("imei", imei);
            jsonObject.put("advertising_id", googleId);
            jsonObject.put("appsflyer_device_id", sdkConfig.getTrackDeviceId());
            jsonObject.put("deviceId",deviceId);

            com.ads.tuyooads.utils.SDKLog.i("adbox request params ====>>>" + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }


    /**
     * The ty_domain value ty_adConfig tells the host interceptor to send this request to baseUrl.
     * The interceptor removes that header before the request leaves.
     */
    public GetRequest get(String url) {
        return TyEasyHttp.getDefault()
                .get(url)
                .hearder("Content-type", "application/json")
                .hearder("ty_domain", "ty_adConfig")
                .addInterceptor(getHostIntercept());
    }

    public PostRequest post(String url) {
        return TyEasyHttp.getDefault()
                .post(url)
                .hearder("Content-type", "application/json")
                .hearder("ty_domain", "ty_adConfig")
                .addInterceptor(getHostIntercept());
    }


    /**
     * Maps each slot id in the provider map to the four ad-type counts that the ad cache holds for
     * that slot's channel. When the channel has no cache entry, every type is 0; for example, slot
     * s1 with no entry yields
     * {"s1":{"banner":0,"nativeFeed":0,"interstitial":0,"rewardedVideo":0}}. On a JSON error,
     * boxStatus keeps its previous value.
     */
    private void initChannelStatus() {
        try {

            JSONObject jsonObject = new JSONObject();

            for (String slotId : AdboxManager.getInstance().getProviderMap().keySet()) {
                AdTypeEntity adTypeEntity = AdboxManager.getInstance().getAdCache().get(
                        AdboxManager.getInstance().getProviderMap().get(slotId).getChannel());
                JSONObject statusJson = new JSONObject();
                if (adTypeEntity != null) {
                    statusJson.put("banner", adTypeEntity.getBanner());
                    statusJson.put("nativeFeed", adTypeEntity.getNativeFeed());
                    statusJson.put("interstitial", adTypeEntity.getInterstitial());
                    statusJson.put("rewardedVideo", adTypeEntity.getReward());
                } else {
                    statusJson.put("banner", 0);
                    statusJson.put("nativeFeed", 0);
                    statusJson.put("interstitial", 0);
                    statusJson.put("rewardedVideo", 0);
                }
                jsonObject.put(slotId, statusJson);
            }

            boxStatus = jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a request carries a ty_domain header, the interceptor removes it and keeps the path and
     * query. The scheme, host and port come from baseUrl for ty_adConfig, or from the report
     * config URL for any other value. Requests without the header pass through unchanged. The base
     * URL is read when the request runs, not when it is built.
     */
    private Interceptor getHostIntercept() {
        return new Interceptor() {
            String header_domain = "ty_domain";

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                List<String> headerList = request.headers(header_domain);
                Response response;
                if (headerList != null && headerList.size() > 0) {
                    requestBuilder.removeHeader(header_domain);
                    HttpUrl baseUrl;
                    // Only the first ty_domain value decides the target.
                    if (headerList.get(0).equals("ty_adConfig")) {
                        baseUrl = HttpUrl.parse(EasyHttpManager.this.baseUrl);
                    } else {
                        baseUrl = HttpUrl.parse(TyReport.getReportConfig().getUrl());
                    }
                    HttpUrl newHttpUrl = request.url().newBuilder()
                            .scheme(baseUrl.scheme())
                            .host(baseUrl.host())
                            .port(baseUrl.port())
                            .build();
                    Log.i("EasyHttpManager", "EasyHttpManager getHostIntercept : newHttpUrl" + newHttpUrl);
                    Request newRequest = requestBuilder
                            .url(newHttpUrl)
                            .build();
                    response = chain.proceed(newRequest);

                } else {
                    response = chain.proceed(request);
                }
                return response;
            }
        };
    }
}
