package com.ads.tuyooads;

import android.app.Activity;

import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.model.Provider;
import com.ads.tuyooads.utils.Utils;
import com.google.gson.Gson;
import com.alritra.component.network.report.ReportConfig;
import com.alritra.component.network.report.TyReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adbox中心化管理
 *
 */
public class AdboxManager {

    /**
     * Lazily created in getInstance; holds no reference until the first call.
     */
    private static AdboxManager _instance;

    /**
     * Static, so it is replaced on every construction and on init; the map built by
     * Utils.initProviderMap overwrites the empty one from the constructor.
     */
    private static Map<String, AlriTraChannel> providerMap;

    private static Activity _activity;
    private static SdkConfig _config;
    private JSONObject splashJSONObject;
    private String _userId = "";

    private boolean isInit = false;

    private PlayCache adCache = new PlayCache();

    private AdboxManager() {
        providerMap = new HashMap<>();
    }

    public static synchronized AdboxManager getInstance() {
        if (_instance == null) {
            _instance = new AdboxManager();
        }
        return _instance;
    }

    /**
     * Nothing here sets isInit, so every call repeats the setup until setInit(true) is called from
     * outside; each repeat replaces activity, config, provider map and report config.
     */
    public void init(Activity activity, SdkConfig config) {
        if (!isInit) {
            initConfig(activity, config);

            initProviderMap();

            // Must run after initConfig, since it reads _config; the user id used is whatever
            // setUserId stored before init, "" if none.
            initBiConfig();
        }
    }

    private void initConfig(Activity activity, SdkConfig config) {
        _activity = activity;
        _config = config;
    }

    public void setInit(boolean init) {
        this.isInit = init;
    }

    public SdkConfig getConfig() {
        return _config;
    }

    public Activity getActivity() {
        return _activity;
    }

    public Map<String, AlriTraChannel> getProviderMap() {
        return providerMap;
    }

    private void initProviderMap() {
        providerMap = Utils.initProviderMap();
    }

    private void initBiConfig() {
        ReportConfig reportConfig = new ReportConfig.Builder()
                .withClientId(_config.getClientId())
                .withCloudId(_config.getCloudId())
                .withGameId(_config.getGameId())
                .withUserId(_userId)
                .withBIServer(_config.getBiServerUrl())
                .debug(_config.isDebug())
                .build();
        TyReport.setReportConfig(reportConfig);
    }

    public String getAdid() {
        if (_config != null) {
            return _config.getAdid();
        } else {
            return "";
        }
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public String getUserId() {
        return _userId;
    }

    /**
     * Returns "" for a null channel but null when a non-null channel is not in the map; the scan
     * is linear in the number of providers.
     */
    public String getProviderByChannel(AlriTraChannel channel) {
        if (channel != null) {
            for (String key : providerMap.keySet()) {
                if (channel.equals(providerMap.get(key))) {
                    return key;
                }
            }
            return null;
        } else {
            return "";
        }
    }

    public AlriTraChannel getChannelByProvider(String provider) {
        return providerMap.get(provider);
    }

    public void setSplashData(JSONObject splashJSONObject) {
        this.splashJSONObject = splashJSONObject;
    }

    public JSONObject getSplashJSONObject() {
        // Never returns null, so callers can read keys without a null check, but changes to the
        // fresh object are not stored.
        return splashJSONObject != null ? splashJSONObject : new JSONObject();
    }

    /**
     * 格式化provider
     */
    public Provider formatProviderByJSONObject(JSONObject provider) {
        // A JSON null literal makes Gson return null, which is replaced by an empty Provider.
        Provider p = new Gson().fromJson(provider.toString(), Provider.class);
        return p == null ? new Provider() : p;
    }

    public PlayCache getAdCache() {
        return adCache;
    }
}
