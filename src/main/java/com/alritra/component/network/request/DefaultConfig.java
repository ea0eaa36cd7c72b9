/*
 * Holds client-wide defaults (common headers and params, URLs, timeouts, retry settings,
 * encryption and sync flags), assembled through the nested Builder. Builder.build() fills a fresh
 * instance field by field and returns a copy made by the private copy constructor. That copy
 * shares the header and param maps rather than cloning them. The getters return the stored maps
 * directly, or a new empty map when none was set.
 */
package com.alritra.component.network.request;

import java.util.HashMap;

public class DefaultConfig {
    private boolean isEncrty = false;
    private HashMap<String, String> commonHeaders;
    private HashMap<String, String> commonParams;
    private String baseUrl;
    private String url;
    /**
     * Each timeout defaults to 10 * 1000 = 10000; this class fixes no unit for these values.
     */
    private long readTimeOut = 10 * 1000, writeTimeOut = 10 * 1000, connectTimeout = 10 * 1000;
    /**
     * Defaults to zero retries; retryDelay and retryIncreaseDelay stay at 500 and 1000 unless the
     * builder sets them.
     */
    private int retryCount = 0;
    private int retryDelay = 500;
    private int retryIncreaseDelay = 1000;
    private boolean isSyncRequest = false;

    /**
     * Private, so instances come only from Builder.build().
     */
    private DefaultConfig() {
    }

    /**
     * Shallow copy: primitives and strings are copied, but commonHeaders and commonParams become
     * the same map objects as in the source.
     */
    private DefaultConfig(DefaultConfig defaultConfig) {
        this.isEncrty = defaultConfig.isEncrty;
        this.commonHeaders = defaultConfig.commonHeaders;
        this.commonParams = defaultConfig.commonParams;
        this.baseUrl = defaultConfig.baseUrl;
        this.url = defaultConfig.url;
        this.readTimeOut = defaultConfig.readTimeOut;
        this.writeTimeOut = defaultConfig.writeTimeOut;
        this.connectTimeout = defaultConfig.connectTimeout;
        this.retryCount = defaultConfig.retryCount;
        this.retryDelay = defaultConfig.retryDelay;
        this.retryIncreaseDelay = defaultConfig.retryIncreaseDelay;
        this.isSyncRequest = defaultConfig.isSyncRequest;
    }

    public static final class Builder {

        private boolean isEncrty;
        /**
         * They start as empty maps so the key/value overloads can put entries without a map being
         * passed in first.
         */
        private HashMap<String, String> commonHeaders = new HashMap<>();
        private HashMap<String, String> commonParams = new HashMap<>();
        private String baseUrl;
        private String url;
        private long readTimeOut = 10 * 1000, writeTimeOut = 10 * 1000, connectTimeout = 10 * 1000;
        private int retryCount;
        private int retryDelay = 500;
        private int retryIncreaseDelay = 1000;
        /**
         * Keeps the intermediate instance from the last build(); the config that build() returns
         * is a separate copy of it.
         */
        DefaultConfig defaultConfig;
        private boolean isSyncRequest;

        public Builder() {
        }

        /**
         * Static factory with the same name as the class; it is equivalent to new Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder withIsEncrty(boolean val) {
            isEncrty = val;
            return this;
        }

        /**
         * Replaces the whole map rather than merging into it, so entries put earlier through the
         * key/value overload are dropped; passing null makes a later key/value call throw
         * NullPointerException.
         */
        public Builder withCommonHeaders(HashMap<String, String> val) {
            commonHeaders = val;
            return this;
        }

        public Builder withCommonHeaders(String key, String value) {
            this.commonHeaders.put(key, value);
            return this;
        }
        /**
         * Follows the same replace-not-merge rule as withCommonHeaders(HashMap).
         */
        public Builder withCommonParams(HashMap<String, String> val) {
            commonParams = val;
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            this.commonParams.put(key, value);
            return this;
        }

        public Builder withBaseUrl(String val) {
            baseUrl = val;
            return this;
        }

        public Builder withUrl(String val) {
            url = val;
            return this;
        }

        public Builder withReadTimeOut(long val) {
            readTimeOut = val;
            return this;
        }

        public Builder withWriteTimeOut(long val) {
            writeTimeOut = val;
            return this;
        }

        public Builder withConnectTimeout(long val) {
            connectTimeout = val;
            return this;
        }

        public Builder withRetryCount(int val) {
            retryCount = val;
            return this;
        }

        public Builder withRetryDelay(int val) {
            retryDelay = val;
            return this;
        }

        public Builder withRetryIncreaseDelay(int val) {
            retryIncreaseDelay = val;
            return this;
        }

        public Builder withIsSyncRequest(boolean val) {
            isSyncRequest = val;
            return this;
        }

        /**
         * The maps are handed over by reference, so putting more headers or params on this builder
         * after build() also changes configs already built from it, and two builds from one
         * builder share the same maps.
         */
        public DefaultConfig build() {
            defaultConfig = new DefaultConfig();
            defaultConfig.commonParams = commonParams;
            defaultConfig.baseUrl = baseUrl;
            defaultConfig.readTimeOut = readTimeOut;
            defaultConfig.isSyncRequest = isSyncRequest;
            defaultConfig.retryDelay = retryDelay;
            defaultConfig.connectTimeout = connectTimeout;
            defaultConfig.isEncrty = isEncrty;
            defaultConfig.retryIncreaseDelay = retryIncreaseDelay;
            defaultConfig.retryCount = retryCount;
            defaultConfig.url = url;
            defaultConfig.writeTimeOut = writeTimeOut;
            defaultConfig.commonHeaders = commonHeaders;
            return new DefaultConfig(defaultConfig);
        }
    }

    @Override
    public String toString() {
        // Prints both maps in full, so everything the common headers and params hold shows up
        // wherever this config is logged.
        return "DefaultConfig{" +
                "isEncrty=" + isEncrty +
                ", commonHeaders=" + commonHeaders +
                ", commonParams=" + commonParams +
                ", baseUrl='" + baseUrl + '\'' +
                ", url='" + url + '\'' +
                ", readTimeOut=" + readTimeOut +
                ", writeTimeOut=" + writeTimeOut +
                ", connectTimeout=" + connectTimeout +
                ", retryCount=" + retryCount +
                ", retryDelay=" + retryDelay +
                ", retryIncreaseDelay=" + retryIncreaseDelay +
                ", isSyncRequest=" + isSyncRequest +
                '}';
    }

    public boolean isEncrty() {
        return isEncrty;
    }

    /**
     * Returns the live map when one is set, so callers can add to it; when it is null, a new empty
     * map is returned each time and writes to that map are not kept.
     */
    public HashMap<String, String> getCommonHeaders() {
        return commonHeaders==null?new HashMap<String, String>():commonHeaders;
    }

    public HashMap<String, String> getCommonParams() {
        return commonParams==null?new HashMap<String, String>():commonParams;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public boolean isSyncRequest() {
        return isSyncRequest;
    }
}
