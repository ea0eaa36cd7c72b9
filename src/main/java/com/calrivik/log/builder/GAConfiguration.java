package com.calrivik.log.builder;

import android.content.Context;

import com.calrivik.log.ebarton.BaseUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GA SDK 初始化配置
 */
public class GAConfiguration {

    private Context context;
    private BaseUrl baseUrl;
    private String projectId;
    private String clientId;
    private String gameId;
    private JSONObject propertiesJson;

    /**
     * Instances come only from the Builder.
     */
    private GAConfiguration() {
    }

    public Context getContext() {
        return context;
    }

    public BaseUrl getBaseUrl() {
        return baseUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * 公共属性（withCommonParams），随每条事件上报
     */
    public JSONObject getPropertiesJson() {
        return propertiesJson;
    }

    @Override
    public String toString() {
        return "GAConfiguration{baseUrl=" + baseUrl + ", projectId='" + projectId + '\''
                + ", clientId='" + clientId + '\'' + ", gameId='" + gameId + '\''
                + ", properties=" + propertiesJson + '}';
    }

    public static class Builder {
        private Context context;
        private BaseUrl baseUrl;
        private String projectId;
        private String clientId;
        private String gameId;
        /**
         * One JSONObject per builder, handed over by reference in build(). Later withCommonParams
         * calls and a second build share it.
         */
        private final JSONObject propertiesJson = new JSONObject();

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            try {
                // A null value removes the key instead of storing it. On error the trace is
                // printed and the builder is still returned.
                propertiesJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Nothing is checked here; unset fields stay null in the configuration.
         */
        public GAConfiguration build() {
            GAConfiguration configuration = new GAConfiguration();
            configuration.context = context;
            configuration.baseUrl = baseUrl;
            configuration.projectId = projectId;
            configuration.clientId = clientId;
            configuration.gameId = gameId;
            configuration.propertiesJson = propertiesJson;
            return configuration;
        }
    }
}
