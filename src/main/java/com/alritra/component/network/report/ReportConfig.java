/*
 * Holds the settings TyReport reads: three numeric ids, a client id, the report server url and a
 * debug flag. They can be set through Builder or through the setters. Each getter replaces a null
 * or empty value with a default and stores that back.
 */
package com.alritra.component.network.report;

import android.text.TextUtils;

@SuppressWarnings("unused")
public class ReportConfig {


    private String userId;
    private String clientId;
    private String cloudId;
    private String gameId;
    private String url;
    private boolean debug;

    public String getUserId() {
        // The default is "0" because TyReport parses the user, cloud and game ids as numbers, and
        // Long.valueOf("") would throw.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        return userId;
    }

    public String getClientId() {
        // Client id and url default to the empty string, and TyReport uses them as text. An empty
        // url set as the base makes ApiUtil fall back to its fixed base.
        if (TextUtils.isEmpty(clientId)) {
            clientId = "";
        }
        return clientId;
    }

    public String getCloudId() {
        if (TextUtils.isEmpty(cloudId)) {
            cloudId = "0";
        }
        return cloudId;
    }

    public String getGameId() {
        if (TextUtils.isEmpty(gameId)) {
            gameId = "0";
        }
        return gameId;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public static final class Builder {
        private String userId;
        private String clientId;
        private String cloudid;
        private String gameId;
        private String url;
        private boolean debug = false;


        /**
         * A static factory with the class's own name, the same as new Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withCloudId(String cloudid) {
            this.cloudid = cloudid;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        /**
         * The value becomes the config's url, which the TyReport constructor sets as the
         * TyEasyHttp base url.
         */
        public Builder withBIServer(String url) {
            this.url = url;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Fields are copied directly, bypassing the setters, so a null survives build and is only
         * replaced later by the getters.
         */
        public ReportConfig build() {
            ReportConfig reportConfig = new ReportConfig();
            reportConfig.clientId = clientId;
            reportConfig.gameId = gameId;
            reportConfig.cloudId = cloudid;
            reportConfig.userId = userId;
            reportConfig.url = url;
            reportConfig.debug = debug;

            return reportConfig;
        }
    }
}
