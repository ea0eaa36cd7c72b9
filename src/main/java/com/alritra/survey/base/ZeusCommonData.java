package com.alritra.survey.base;

/**
 * 防沉迷SDK，全局参数
 */
public class ZeusCommonData {

    private int cloudId;
    private int gameId;
    private String namespace;

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getCloudId() {
        return cloudId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Each Builder wraps one instance and build returns that same object, so later with-calls on
     * the builder still change it.
     */
    public static class Builder {

        ZeusCommonData zeusCommonData = new ZeusCommonData();

        public Builder() {
            // Namespace defaults to an empty string rather than null when withNamespace is never
            // called.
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
