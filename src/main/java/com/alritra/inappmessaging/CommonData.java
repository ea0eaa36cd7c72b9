package com.alritra.inappmessaging;

/**
 * 长链接公共参数：cloudId、gameId、namespace，以及traceId、deviceId、clientId
 */
public class CommonData {

    /**
     * The ids are 0 and the strings null until set.
     */
    private int cloudId;
    private int gameId;
    private String namespace;
    private String traceId;
    private String deviceId;
    private String clientId;

    /**
     * The fields are plain, with no locking. Set them before the object is shared across threads.
     */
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

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
