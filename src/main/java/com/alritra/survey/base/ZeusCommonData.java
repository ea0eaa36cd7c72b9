/*
 * Adds a fluent builder for the cloud id, game id and namespace held by the CommonData parent
 * class.
 */
package com.alritra.survey.base;

import com.alritra.inappmessaging.CommonData;

/**
 * 防沉迷SDK，全局参数
 */
public class ZeusCommonData extends CommonData {

    public static class Builder {

        /**
         * The builder holds one instance and build returns that same object, so further with-calls
         * change objects already built.
         */
        ZeusCommonData zeusCommonData = new ZeusCommonData();

        public Builder() {
            // An unset namespace starts empty rather than null.
            zeusCommonData.setNamespace("");
        }

        public Builder withGameId(int gameId) {
            zeusCommonData.setGameId(gameId);
            return this;
        }

        public Builder withCloudId(int cloudId) {
            zeusCommonData.setCloudId(cloudId);
            return this;
        }

        public Builder withNamespace(String namespace) {
            zeusCommonData.setNamespace(namespace);
            return this;
        }

        public ZeusCommonData build() {
            return zeusCommonData;
        }

    }
}
