/*
 * Builds analytics events from three JSON parts (base, lib and properties) and hands each finished
 * event to AnalyticsMessages. Instances are kept per project id in two maps, one for SDK-mode
 * instances and one for the rest; the configuration overloads create and store an instance, while
 * the id-only overloads fall back to a fresh empty implementation for unknown ids. The constructor
 * fills the shared base and properties objects with device data once and starts a
 * TrackTaskManagerThread. Each track call queues a task on TrackTaskManager that runs trackEvent,
 * which works on copies of the shared objects, merges configuration and caller properties, and
 * posts the result. Non-SDK instances read GASDKFactory.config, which GASDKFactory.createGASDK
 * sets.
 */
package com.calrivik.log;

import android.content.Context;
import android.text.TextUtils;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;
import com.calrivik.log.logapi.IGASDK;
import com.calrivik.log.manager.GAJsonFromatManager;
import com.calrivik.log.manager.TrackTaskManager;
import com.calrivik.log.message.AnalyticsMessages;
import com.calrivik.log.thread.TrackTaskManagerThread;
import com.calrivik.log.utils.GALog;
import com.calrivik.log.utils.NetworkUtil;
import com.calrivik.log.utils.Utils;
import com.alritra.component.device.DeviceInfo;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GASDKAPI implements IGASDK {

    private static final String SDK_VERSION = "2.1.1";
    /**
     * Instances created through getInstance, keyed by project id; the same id can also have a
     * separate entry in sdkInstanceMap, and the two never share an object.
     */
    private static final Map<String, GASDKAPI> instanceMap = new HashMap<>();
    private static final Map<String, GASDKAPI> sdkInstanceMap = new HashMap<>();

    private TrackTaskManager mTrackTaskManager;
    private TrackTaskManagerThread mTrackTaskManagerThread;

    private Context mContext;
    private String mProjectId;
    /**
     * 32 * 1024 * 1024 = 33,554,432, the floor that setMaxCacheLogItems can only raise.
     */
    private long mMaxCacheSize = 32 * 1024 * 1024; //default 32M

    private final AnalyticsMessages mMessages;

    private GAConfiguration bartonInitConfig;
    private JSONObject properties;
    private JSONObject lib;
    private JSONObject base;
    private boolean isDebug;
    /**
     * Decides in notifyParamsChange whether the base json carries the configured project and
     * client ids or empty strings that generateBaseJson later fills from GASDKFactory.config.
     */
    private boolean isSdk = false;

    /**
     * Copied into every event's base json as user_id until setUserId replaces it.
     */
    private String mUserId = "0";

    /**
     * Non-private no-arg constructor for GASDKAPIEmptyImplementation; it leaves mMessages null,
     * which deleteAll checks for.
     */
    GASDKAPI() {
        //empty construct and empty instance
        mContext = null;
        mMessages = null;
    }

    /**
     * DeviceInfo must be initialised before initGAJson, because initGAJson reads the phone model,
     * IMEI, android id and other values from it; isSdk is still false here, so SDK ids are written
     * later by isSDK.
     */
    private GASDKAPI(Context context, String projectId, GAConfiguration bartonInitConfig) {
        this.mProjectId = projectId;
        this.bartonInitConfig = bartonInitConfig;
        mContext = context;

        properties = new JSONObject();
        lib = new JSONObject();
        base = new JSONObject();

        //firstly, init device info util for this module
        DeviceInfo.getInstance().init(context.getApplicationContext());
        final String packageName = context.getApplicationContext().getPackageName();
        // init the ga json
        initGAJson();
        //init Database instance
        DbAdapter.getInstance(context, packageName);
        mMessages = AnalyticsMessages.getInstance(context);
        mTrackTaskManager = TrackTaskManager.getInstance();
        mTrackTaskManagerThread = new TrackTaskManagerThread();

        // Every real instance starts its own worker thread, so each getInstance or getSDKInstance
        // call that creates an instance adds a thread.
        new Thread(mTrackTaskManagerThread).start();

    }

    /**
     * Lookup and creation run under the instanceMap lock, so two callers with the same project id
     * get one instance; when an instance exists, the passed configuration is not used.
     */
    public static GASDKAPI getInstance(String projectId, GAConfiguration bartonInitConfig) {
        synchronized (instanceMap) {
            GASDKAPI instance = instanceMap.get(projectId);
            if (null == instance) {
                instance = new GASDKAPI(bartonInitConfig.
                        getContext().getApplicationContext(), projectId, bartonInitConfig);
                instanceMap.put(projectId, instance);
            }
            return instance;
        }
    }

    /**
     * An unknown id gets a new empty implementation that is not stored, so a later createGASDK for
     * that id still builds a real instance.
     */
    public static GASDKAPI getInstance(final String projectId) {
        synchronized (instanceMap) {
            GASDKAPI instance = instanceMap.get(projectId);
            if (null == instance) {
                // return a empty implementation
                instance = new GASDKAPIEmptyImplementation();
            }

            return instance;
        }
    }

    /**
     * Same as getInstance but on sdkInstanceMap, and the new instance is switched to SDK mode
     * before it is stored and published.
     */
    public static GASDKAPI getSDKInstance(String projectId, GAConfiguration bartonInitConfig) {
        synchronized (sdkInstanceMap) {
            GASDKAPI instance = sdkInstanceMap.get(projectId);
            if (null == instance) {
                instance = new GASDKAPI(bartonInitConfig.
                        getContext().getApplicationContext(), projectId, bartonInitConfig);
                instance.isSDK(true);
                sdkInstanceMap.put(projectId, instance);
            }
            return instance;
        }
    }

    public static GASDKAPI getSDKInstance(final String projectId) {
        synchronized (sdkInstanceMap) {
            GASDKAPI instance = sdkInstanceMap.get(projectId);
            if (null == instance) {
                // return a empty implementation
                instance = new GASDKAPIEmptyImplementation();
            }
            return instance;
        }
    }

    /**
     * 是SDK
     *
     * @param sdk issdk
     */
    @Override
    public void isSDK(boolean sdk) {
        // Setting the flag rewrites project_id and client_id in the shared base json at once, so
        // events built afterwards see the new values.
        isSdk = sdk;
        notifyParamsChange();
    }

    /**
     * 通知参数变化
     */
    private void notifyParamsChange() {
        // Empty strings are used rather than removing the keys; generateBaseJson treats an empty
        // value as missing and substitutes GASDKFactory.config's ids.
        if (isSdk) {
            addBaseJson("project_id", bartonInitConfig.getProjectId());
            addBaseJson("client_id", bartonInitConfig.getClientId());
        } else {
            addBaseJson("project_id", "");
            addBaseJson("client_id", "");
        }
    }

    /**
     * 初始化数据
     * <p>
     * userId默认是0, 需要业务调用setUserId的接口来设置。
     */
    private void initGAJson() {
        // "0" stays until the device id, fetched asynchronously below, is available
        addBaseJson("device_id", "0");

        // Relies on bartonInitConfig already being assigned, which the constructor does before
        // calling this.
        GALog.d("initGAJson start " + bartonInitConfig.toString());

        if (isSdk) {
            addBaseJson("project_id", bartonInitConfig.getProjectId());
            addBaseJson("client_id", bartonInitConfig.getClientId());
        }

        addPropertiesJson("google_id", "0");
        addPropertiesJson("game_id", bartonInitConfig.getGameId());

        addPropertiesJson("phone_model", DeviceInfo.getInstance().getPhoneModel());
        addPropertiesJson("phone_maker", DeviceInfo.getInstance().getPhoneMaker());

        addPropertiesJson("os_name", "Android");
        addPropertiesJson("os_version", DeviceInfo.getInstance().getOsVersion());

        SecureRandom random = new SecureRandom();
        // One random int per instance, copied into every event that instance builds, so events
        // from one instance share the same sdk_track_id.
        addPropertiesJson("sdk_track_id", random.nextInt());

        // Installation-level uuid; non-profile events overwrite this key with a per-event uuid in
        // generatePropertiesJson.
        addPropertiesJson("imei", DeviceInfo.getInstance().getIMEI());
        addPropertiesJson("uuid", DeviceInfo.getInstance().getLocalUUID());
        addPropertiesJson("api_version", DeviceInfo.getInstance().getApiLevel());
        addPropertiesJson("ga_ppt_url", bartonInitConfig.getBaseUrl().getBaseUrl());

        addPropertiesJson("android_id", DeviceInfo.getInstance().getAndroidId());
        // after the "0" placeholders, so a quick answer is not overwritten by them
        addDeviceId();
        GALog.d("initGAJson success " + bartonInitConfig.toString());
    }

    /**
     * A JSONException, such as from a non-finite double, is printed and the key is left unset
     * instead of failing initialisation.
     */
    private void addPropertiesJson(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加设备ID
     */
    private void addDeviceId() {
        // A single-thread executor that ends after its task; the base and properties objects are
        // then written from that thread while events may be copying them.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // When DeviceInfo returns an empty device id, both "0" placeholders stay and google_id is
        // not fetched.
        executor.execute(() -> {
            final String deviceId = DeviceInfo.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                addBaseJson("device_id", deviceId);
                addPropertiesJson("google_id", DeviceInfo.getInstance().getGoogleIdV2());
            }
        });
        // shutdown accepts no further tasks but lets the queued lookup finish, after which the
        // executor's thread ends.
        executor.shutdown();
    }

    private void addBaseJson(String key, Object value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在主进程
     *
     * @return 当前进程是否为主进程
     */
    @Override
    public boolean isMainProcess() {
        // Compares the current process with the main process name that NetworkUtil derives from
        // the same context.
        return NetworkUtil.isMainProcess(mContext, NetworkUtil.getMainProcessName(mContext));
    }

    @Override
    public void stopTrackTaskThread() {
        // Only signals the thread object currently held in the field; one started earlier and
        // since replaced is not reached.
        mTrackTaskManagerThread.setStop(true);
    }

    @Override
    public void resumeTrackTaskThread() {
        // recreate the thread
        mTrackTaskManagerThread = new TrackTaskManagerThread();
        // A new runnable on a new thread, since a stopped TrackTaskManagerThread is not restarted
        // here.
        new Thread(mTrackTaskManagerThread).start();
    }

    @Override
    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    @Override
    public void setMaxCacheLogItems(long size) {
        // Non-positive sizes are ignored and smaller ones cannot lower the limit: with the
        // 33,554,432 default, a request for 16 * 1024 * 1024 leaves it unchanged, while 64 * 1024
        // * 1024 raises it.
        if (size > 0) {
            this.mMaxCacheSize = Math.max(mMaxCacheSize, size);
        }
    }

    @Override
    public void deleteAll() {
        if (mMessages != null)
            mMessages.deleteAll();
    }

    /**
     * 设置用户id
     *
     * @param userId 用户id(由 业务方决定)
     *               此值默认是0。
     */
    @Override
    public void setUserId(String userId) {
        // Read when trackEvent builds the base json, not when track is called, so an event queued
        // before this call but built after it carries the new id.
        mUserId = userId;
    }

    /**
     * Post event data to the message queue
     */
    private void postEvent(JSONObject baseJson, JSONObject libJson, JSONObject propertiesJson) {
        // The three parts are combined into one send payload that is logged and then enqueued.
        GAJsonFromatManager jsonFormat =
                new GAJsonFromatManager.Builder().
                        withBaseFieldJson(baseJson).
                        withLibJson(libJson).
                        withPropertiesJson(propertiesJson).
                        build();
        GALog.i(this, "postEvent json: " + jsonFormat.genarateSendJson());
        // Storage and upload are left to AnalyticsMessages; this method only enqueues.
        mMessages.enqueueEventMessage(jsonFormat.genarateSendJson());
    }

    /**
     * Generate base level json
     **/
    private JSONObject generateBaseJson(EventType eventType, String eventName) {
        // Per-event fields go into a copy so the shared base stays unchanged; for example, event
        // "level_up" of type TRACK gets event_time, type, user_id and event alongside device_id.
        JSONObject baseJsonTemp;
        try {
            // work on a copy of the base json
            baseJsonTemp = getBase();
            baseJsonTemp.put("event_time", System.currentTimeMillis());
            baseJsonTemp.put("type", eventType.getEventType());
            baseJsonTemp.put("user_id", mUserId);
            baseJsonTemp.put("event", eventName);

            // Empty ids come from non-SDK instances, whose notifyParamsChange blanks them; they
            // are filled from the configuration passed to GASDKFactory.createGASDK.
            if (baseJsonTemp.optString("client_id").isEmpty()) {
                baseJsonTemp.put("client_id", GASDKFactory.config.getClientId());
            }

            if (baseJsonTemp.optString("project_id").isEmpty()) {
                baseJsonTemp.put("project_id", GASDKFactory.config.getProjectId());
            }

        } catch (JSONException e) {
            // On failure the event is still posted, but with an empty base json.
            baseJsonTemp = new JSONObject();
            e.printStackTrace();
        }
        return baseJsonTemp;
    }

    /**
     * Generate lib level json
     **/
    private JSONObject generateLibJson() {
        JSONObject libJsonTemp;
        try {
            // lib_type and lib_version are written into a copy each time, since the shared lib
            // object stays empty.
            libJsonTemp = getLib();
            libJsonTemp.put("lib_type", "JAVA");
            libJsonTemp.put("lib_version", SDK_VERSION);
        } catch (JSONException e) {
            libJsonTemp = new JSONObject();
            e.printStackTrace();
        }
        return libJsonTemp;
    }

    /**
     * Generate properties level json
     **/
    private JSONObject generatePropertiesJson(EventType eventType, JSONObject properties) {
        // Non-profile events start from a copy of the shared device properties and add prefixed
        // configuration properties, network data and a per-event uuid; profile events start empty
        // and get only the url, the debug flag and unprefixed properties.
        JSONObject properJsonTemp = null;
        try {
            properJsonTemp = new JSONObject();
            JSONObject propertiesJson = bartonInitConfig.getPropertiesJson();

            if (!eventType.equals(EventType.PROFILE)) {
                properJsonTemp = getProperties();
                Utils.mergeJSONObject(addPrefix(propertiesJson), properJsonTemp);

                // add the set properties
                properJsonTemp.put("phone_carrier", DeviceInfo.getInstance().getCarrier());
                properJsonTemp.put("network", DeviceInfo.getInstance().getNetworkType());
                // Replaces the installation uuid from initGAJson in this copy, giving each event
                // its own 32-character hex id.
                properJsonTemp.put("uuid", UUID.randomUUID().toString().replace("-", ""));
                properJsonTemp.put("ga_ppt_debug", isDebug);

                // add the build config projectId
                if (GASDKFactory.config != null) {
                    properJsonTemp.put("proj_project_id",
                            GASDKFactory.config.getProjectId());
                    properJsonTemp.put("proj_client_id",
                            GASDKFactory.config.getClientId());
                }
                // Reassigns the local reference to a prefixed copy, so the caller's JSONObject is
                // not modified.
                if (properties != null) {
                    properties = addPrefix(properties);
                }
            } else {
                properJsonTemp.put("ga_ppt_url", bartonInitConfig.getBaseUrl().getBaseUrl());
                properJsonTemp.put("ga_ppt_debug", isDebug);
                Utils.mergeJSONObject(propertiesJson, properJsonTemp);
            }
            // Caller properties are merged last for both branches, prefixed for normal events and
            // as given for profile events.
            if (properties != null) {
                Utils.mergeJSONObject(properties, properJsonTemp);
            }
        } catch (JSONException e) {
            properJsonTemp = new JSONObject();
            e.printStackTrace();
        }
        return properJsonTemp;
    }


    // add "proj_" prefix
    private JSONObject addPrefix(JSONObject properties) throws JSONException {
        JSONObject projProperties = new JSONObject();
        Iterator<String> iter = properties.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString on Android's org.json turns non-string values into strings, so a number
            // 12.0 is stored as "12.0".
            String value = properties.getString(key);
            // Keys starting with sdk_ or bi_ keep their names; others get proj_, e.g.
            // {"level":3,"bi_tag":"a"} becomes {"proj_level":"3","bi_tag":"a"}.
            if (!(key.startsWith("sdk_") || key.startsWith("bi_"))) {
                key = "proj_" + key;
            }
            projProperties.put(key, value);
        }
        return projProperties;
    }

    /**
     * Track Event Core method
     *
     * @param eventType  EventType enum type
     * @param eventName  EventName
     * @param properties properties such as {"order_ammount", 12.0, "order_items", 3}
     */
    private void trackEvent(EventType eventType, String eventName, ParamsBuilder properties) {
        trackEvent(eventType, eventName, properties.toJSONObject());
    }

    /**
     * 跟踪活动核心方法
     *
     * @param eventType 事件的类型
     * @param eventName 事件名称
     * @param properties 属性, 例如 {"order_ammount", 12.0, "order_items", 3}
     */
    private void trackEvent(EventType eventType, String eventName, JSONObject properties) {
        // Properties, base and lib are built in that order; any exception, including runtime ones,
        // is printed and the event is dropped.
        try {
            //generate properties json object
            JSONObject propertiesJson = generatePropertiesJson(eventType, properties);
            //generate base json object
            JSONObject baseJson = generateBaseJson(eventType, eventName);
            //generate lib json object
            JSONObject libJson = generateLibJson();
            //Post the json data to the message queue
            postEvent(baseJson, libJson, propertiesJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * copy one properties json object
     *
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject getProperties() throws JSONException {
        // A toString/parse round trip produces an independent copy, so per-event puts do not touch
        // the shared properties object.
        return new JSONObject(properties.toString());
    }

    /**
     * copy one base json object
     *
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject getBase() throws JSONException {
        return new JSONObject(base.toString());
    }

    /**
     * copy one lib json object
     *
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject getLib() throws JSONException {
        return new JSONObject(lib.toString());
    }

    /**
     * 普通事件的跟踪
     *
     * @param eventName  事件名称, 例如 my_event.1
     * @param properties 属性, 例如 {"order_amount", 12.0, "order_npower", 3}
     */
    @Override
    public void track(String eventName, ParamsBuilder properties) {
        // trackEvent runs when TrackTaskManager runs the queued task, so building and posting
        // happen off the calling thread's path.
        mTrackTaskManager.addTrackEventTask(() ->
                trackEvent(EventType.TRACK, eventName, properties));
    }

    @Override
    public void track(EventType eventType, String eventName, ParamsBuilder properties) {
        mTrackTaskManager.addTrackEventTask(() ->
                trackEvent(eventType, eventName, properties));
    }

    /**
     * @param profileType see ProfileType enum
     * @param properties  properties such as {"order_amount", 12.0, "order_npower", 3}
     */
    @Override
    public void profileTrack(final ProfileType profileType, final ParamsBuilder properties) {
        // The profile type's event type string is used as the event name, and the PROFILE branch
        // of generatePropertiesJson applies.
        mTrackTaskManager.addTrackEventTask(() -> trackEvent(EventType.PROFILE,
                profileType.getEventType(), properties));
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // Read per event, when properties are built, as ga_ppt_debug, so events built after the
        // change carry the new flag.
        this.isDebug = isDebug;
    }

    public boolean getDebug() {
        return isDebug;
    }
}
