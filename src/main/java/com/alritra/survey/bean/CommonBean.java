/*
 * Carries the cloud id, game id and namespace that ZeusApi builds from ZeusCommonData and passes
 * to SurveyAPI.init.
 */
package com.alritra.survey.bean;

/**
 * 防沉迷SDK，全局参数信息类
 */
public class CommonBean {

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
     * Each builder fills a single instance through the setters; ids not given stay 0.
     */
    public static class Builder {

        CommonBean commonBean = new CommonBean();

        public Builder() {
            // Without withNamespace the namespace is an empty string, not null.
            commonBean.setNamespace("");
        }

        public Builder withGameId(int gameId) {
            commonBean.setGameId(gameId);
            return this;
        }

        public Builder withCloudId(int cloudId) {
            commonBean.setCloudId(cloudId);
            return this;
        }

        public Builder withNamespace(String namespace) {
            commonBean.setNamespace(namespace);
            return this;
        }

        public CommonBean build() {
            // Returns the builder's own instance, so reusing the builder alters beans already
            // handed out.
            return commonBean;
        }

    }
}
